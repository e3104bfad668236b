package com.velnetor.rylib.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

    public static boolean isEmpty(String s) {
        // Whitespace counts as content: " " is not empty.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Writes an amount of yuan with two decimals ("12.5" becomes "12.50"); text that is not a
     * number is returned as given, for the server to refuse.
     */
    public static String formatAmount(String amount) {
        try {
            // " 3 " gives "3.00" and "12.345" gives "12.35"; a null amount throws inside the try
            // and is returned as null.
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return amount;
        }
    }
}
