/*
 * Thin wrappers over android.util.Log; the one-argument forms log under the library's tag,
 * "rylib".
 */
package com.velnetor.rylib.common.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "rylib";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
