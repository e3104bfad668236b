package com.velnetor.rylib.common.util;

import java.util.Locale;

/**
 * Language checks.
 */
public class j {

    /** True when the app speaks English: the device's language is English. */
    public static boolean b() {
        return Locale.ENGLISH.getLanguage().equals(LanguageUtil.getLanguage());
    }
}
