package com.velnetor.rylib.common.util;

/**
 * String checks, the short names of {@link StringUtil}'s.
 */
public class q {

    /** True for a null or empty string. */
    public static boolean a(String s) {
        return StringUtil.isEmpty(s);
    }

    /** True for a string with at least one character. */
    public static boolean c(String s) {
        return StringUtil.isNotEmpty(s);
    }
}
