/*
 * Lenient number parsing and fixed-pattern number formatting. Each parse method hands the string
 * to the matching JDK parser. If that parser throws NumberFormatException, the method logs an
 * error through LogUtil and returns zero, so a caller cannot tell a real "0" from rejected input.
 * The two format methods build a new DecimalFormat on every call and share no state.
 */
package com.valrevo.box.utils;

import java.text.DecimalFormat;

public class NumberUtils {
    /**
     * 取代系统parseInt, 捕获异常避免崩溃
     *
     * @param num
     * @param radix
     * @return
     */
    public static int parseInt(String num, int radix) {
        // This stays 0 if parsing fails. A radix outside 2 to 36 also raises NumberFormatException
        // and so also yields 0. Example: parseInt("ff", 16) gives 255, while parseInt("zz", 10)
        // gives 0.
        int defaultValue = 0;

        try {
            defaultValue = Integer.parseInt(num, radix);
        } catch (NumberFormatException e) {
            LogUtil.e("=========NumberUtils parseInt NumberFormatException=========");
        }

        return defaultValue;
    }

    public static int parseInt(String num) {
        int defaultValue = 0;
        try {
            defaultValue = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            LogUtil.e("=========NumberUtils parseInt NumberFormatException=========");
        }

        return defaultValue;
    }

    /**
     * 取代系统parseLong, 捕获异常避免崩溃
     *
     * @param num
     * @return
     */
    public static long parseLong(String num) {
        long defaultValue = 0;
        try {
            defaultValue = Long.parseLong(num);
        } catch (NumberFormatException e) {
            LogUtil.e("=========NumberUtils parseLong NumberFormatException=========");
        }

        return defaultValue;
    }

    public static float parseFloat(String numStr) {
        float defaultValue = 0;

        try {
            defaultValue = Float.parseFloat(numStr);
        } catch (NumberFormatException e) {
            LogUtil.e("=========NumberUtils parseFloat NumberFormatException=========");
        }

        return defaultValue;
    }

    /**
     * 捕获出现异常时会闪退的parseDouble的提取函数
     * @param numStr
     * @return
     */
    public static double parseDouble(String numStr) {
        double defaultValue = 0;

        try {
            defaultValue = Double.parseDouble(numStr);
        } catch (NumberFormatException e) {
            LogUtil.e("=========NumberUtils parseDouble NumberFormatException=========");
        }

        return defaultValue;
    }

    /**
     * 格式化数字，保留两位小数
     */
    public static String getFormat(float f) {
        // The pattern "0.00" always prints two decimals with DecimalFormat's default half-even
        // rounding, so 3.14159f gives "3.14" and 2f gives "2.00". The decimal separator follows
        // the default locale.
        DecimalFormat mFormat = new DecimalFormat("0.00");
        return mFormat.format(f);
    }

    /**
     * 格式化数字，忽略小数
     */
    public static String getFormatNoPoint(float f) {
        // This rounds half-even to a whole number, so 2.5f gives "2" and 3.5f gives "4".
        DecimalFormat mFormat = new DecimalFormat("0");
        return mFormat.format(f);
    }

}
