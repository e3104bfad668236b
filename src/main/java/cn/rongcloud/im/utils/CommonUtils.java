package cn.rongcloud.im.utils;

import android.content.Context;

public class CommonUtils {

    /**
     * dp to pixels on this screen.
     */
    public static int dip2pix(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
