/*
 * Double-based helpers for checking and parsing numeric text, rounding amounts to two places and
 * formatting them. Parsing goes to commons-lang NumberUtils and rounding to this package's Math
 * through BigDecimal with HALF_UP, while format leaves rounding to DecimalFormat.
 */
package com.bralebex.common.number;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.apache.commons.lang3.math.NumberUtils;

public class NumberUtil {
    /**默认保留两位小数*/
    private static final String PRECISION_2 = "##0.00";

    /**
     * For 1234.5, PRECISION_2 gives 1234.50 and this pattern gives 1,234.50.
     */
    private static final String PRECISION_2_THOUSAND = "#,##0.00";

    /**
     * The value is multiplied by 100 and up to two decimals are kept: 0.1234 gives 12.34%, and 0.5
     * gives 50%.
     */
    private static final String PRECISION_2_PERCENT = "##.##%";

    public static boolean isNumber(String str) {
        return NumberUtils.isNumber(str);
    }

    public static boolean isDigits(String str) {
        return NumberUtils.isDigits(str);
    }

    public static Double round(Double amount) {
        // Goes through the text, so 2.675 rounds to 2.68 as round("2.675") does; a null amount
        // throws NullPointerException.
        BigDecimal bigDecimal = Math.bigDecimal(amount);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static Double round(String amount) {
        // Null text throws NullPointerException, and non-numeric text throws
        // NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(amount);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String format2Percent(Double amount) {
        return format(amount, PRECISION_2_PERCENT);
    }

    public static String format2Standard(Double amount) {
        return format(amount, PRECISION_2);
    }

    public static String format(Double amount) {
        return format(amount, PRECISION_2_THOUSAND);
    }

    public static String format(Double amount, String format) {
        Double actualAmount = amount;
        // A null amount is shown as zero, e.g. 0.00 with the default pattern.
        if (actualAmount == null) {
            actualAmount = 0D;
        }
        // DecimalFormat rounds HALF_EVEN by default, unlike the round methods: 0.125 formats as
        // 0.12 here, but round gives 0.13.
        DecimalFormat decimalFormat = new DecimalFormat(format);
        return decimalFormat.format(actualAmount);
    }

    public static boolean isEqual(Double num1, Double num2) {
        if (num1 == null || num2 == null) {
            return false;
        }
        // java.lang.Math is spelled out because plain Math names this package's class. Both sides
        // are rounded to two places first, so 1.004 and 1.001 count as equal, while 1.005 and
        // 1.004 (1.01 against 1.00) do not.
        return java.lang.Math.abs(round(num1) - round(num2)) < 0.01;
    }

    /**
     * 转int类型，失败时返回0
     */
    public static int toInt(String str) {
        // The default is returned for null or unparseable text, so toInt("12a") gives 0.
        return NumberUtils.toInt(str, 0);
    }

    /**
     * 转int类型，失败时返回指定值
     */
    public static int toInt(String str, int defaultValue) {
        return NumberUtils.toInt(str, defaultValue);
    }

    /**
     * 转long类型，失败时返回0
     */
    public static long toLong(String str) {
        return NumberUtils.toLong(str, 0);
    }

    /**
     * 转long类型，失败时返回指定值
     */
    public static long toLong(String str, long defaultValue) {
        return NumberUtils.toLong(str, defaultValue);
    }

    /**
     * 转double类型，失败时返回0
     */
    public static double toDouble(String str) {
        return NumberUtils.toDouble(str, 0.0);
    }

    /**
     * 转double类型，失败时返回指定值
     */
    public static double toDouble(String str, double defaultValue) {
        return NumberUtils.toDouble(str, defaultValue);
    }
}
