package com.velnetor.rylib.common.util;

import android.util.Log;

/**
 * The library's log: messages go to the Android log under the given tag, or under "rylib".
 */
public class LogUtil {

    private static final String TAG = "rylib";

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
