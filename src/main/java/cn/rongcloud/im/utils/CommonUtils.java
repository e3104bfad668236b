package cn.rongcloud.im.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class CommonUtils {

    /**
     * The device id: the phone's IMEI where the app may read it, otherwise the Android id.
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // tm is null where there is no telephony service; a device without an IMEI gives null
            // and falls through.
            String imei = tm == null ? null : tm.getDeviceId();
            if (imei != null) {
                return imei;
            }
        } catch (RuntimeException e) {
            // no permission to read it (always so from Android 10 on)
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * dp to pixels on this screen.
     */
    public static int dip2pix(Context context, int dip) {
        // Adding 0.5 before the cast rounds to nearest for positive sizes: 10dp at density 2.75 is
        // 27.5, giving 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
