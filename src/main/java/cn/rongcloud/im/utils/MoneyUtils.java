package cn.rongcloud.im.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts travel in credits, hundredths of a yuan: 1050 credits show as "10.50元".
 */
public class MoneyUtils {

    public static final String UNIT = "元";

    /**
     * Payments ask for the pay password.
     */
    public static final boolean PAY_PASSWORD = true;

    public static String toYuanStr(long credit) {
        return toYuanStrNoSuffix(credit) + UNIT;
    }

    public static String toYuanStrNoSuffix(long credit) {
        // The credits become the unscaled digits at scale 2: 5 gives "0.05", -150 gives "-1.50".
        return BigDecimal.valueOf(credit, 2).toPlainString();
    }

    /**
     * Yuan typed by the user to credits, rounded to the nearest credit: 10.5f gives 1050.
     */
    public static long toCredit(float yuan) {
        // Float.toString gives the short decimal, so 10.1f is read as 10.1; NaN or infinity throws
        // NumberFormatException.
        return new BigDecimal(Float.toString(yuan)).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
    }
}
