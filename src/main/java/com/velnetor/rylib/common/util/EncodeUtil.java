package com.velnetor.rylib.common.util;

import android.util.Base64;

public class EncodeUtil {

    /**
     * URL-safe Base64 on one line, so the value needs no escaping in a form body.
     */
    public static String encode(byte[] data) {
        // '-' and '_' stand in for '+' and '/'; the '=' padding stays.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
