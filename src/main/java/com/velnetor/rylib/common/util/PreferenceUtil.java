/*
 * One shared instance with no state of its own reads string settings from the default preferences
 * of whichever context is passed in.
 */
package com.velnetor.rylib.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the application's default shared preferences.
 */
public class PreferenceUtil {

    private static final PreferenceUtil INSTANCE = new PreferenceUtil();

    public static PreferenceUtil getInstance() {
        return INSTANCE;
    }

    /**
     * defValue comes back when the key is unset.
     */
    public String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }
}
