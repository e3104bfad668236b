package com.velnetor.rylib.common.util;

/**
 * String checks.
 */
public class q {

    /** True for a null or empty string. */
    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }

    /** True for a string with at least one character. */
    public static boolean c(String s) {
        return !a(s);
    }
}
