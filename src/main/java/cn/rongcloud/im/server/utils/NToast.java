/*
 * Shows a short toast from text or from a string resource id. The id form resolves the string
 * first, and empty or null text shows nothing.
 */
package cn.rongcloud.im.server.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class NToast {

    public static void shortToast(Context context, int resId) {
        shortToast(context, context.getString(resId));
    }

    public static void shortToast(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
