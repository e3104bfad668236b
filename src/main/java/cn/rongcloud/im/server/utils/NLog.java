/*
 * Writes an error log line, turning a null message into "null".
 */
package cn.rongcloud.im.server.utils;

import android.util.Log;

public class NLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
