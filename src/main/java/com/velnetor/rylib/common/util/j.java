package com.velnetor.rylib.common.util;

import java.util.Locale;

/**
 * Language checks.
 */
public class j {

    /** True when the app speaks English, i.e. the current locale's language is English. */
    public static boolean b() {
        return Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage());
    }
}
