package com.velnetor.rylib.common.util;

import java.util.Locale;

public class LanguageUtil {

    /**
     * The device's language code ("zh", "en"), sent as "lang" so the server answers in it.
     */
    public static String getLanguage() {
        // A lower-case code without region, so zh_CN and zh_TW both give "zh".
        return Locale.getDefault().getLanguage();
    }

    /** True when the app speaks English: the device's language is English. */
    public static boolean isEnglish() {
        // The region is ignored: en_US and en_GB both count as English.
        return Locale.ENGLISH.getLanguage().equals(getLanguage());
    }
}
