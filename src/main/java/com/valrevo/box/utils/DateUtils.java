/*
 * Formats either the current time or a millisecond timestamp with fixed SimpleDateFormat patterns.
 * Every method funnels into getDateByTimestamp, which uses the default locale and time zone.
 * countdownHMS is separate: it turns a count of seconds into zero-padded hours, minutes and
 * seconds.
 */
package com.valrevo.box.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String getDate(String format) {
        long ms = System.currentTimeMillis();
        return getDateByTimestamp(ms, format);
    }

    public static String getDateByTimestamp(long ms, String format) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date(ms));
    }

    public static String getCurrentTime() {
        return getDate("HH:mm:ss");
    }

    public static String getYear() {
        return getDate("yyyy");
    }

    public static String getYear_Month() {
        return getDate("yyyy年MM月");
    }

    public static String getY_M_D() {
        return getDate("yyyy-MM-dd");
    }

    public static String getYear_Month_Daty() {
        return getDate("yyyy年MM月dd日");
    }

    public static String getHms(long ms) {
        return getDateByTimestamp(ms, "HH:mm:ss");
    }

    public static String getYMD(long ms) {
        return getDateByTimestamp(ms, "yyyy-MM-dd");
    }

    public static String getM_D_H_m(long ms) {
        return getDateByTimestamp(ms,"MM/dd HH:mm");
    }

    public static String getY_M_D_H_m(long ms) {
        return getDateByTimestamp(ms,"yyyy/MM/dd HH:mm");
    }

    /**
     * Example: 3725 gives h=1, temp=125, d=2, s=5, so the result is "01:02:05". Hours do not wrap
     * at 24, so 360000 seconds gives "100:00:00".
     */
    public static String countdownHMS(int second) {
        int h = second / 3600;
        int temp = second % 3600;
        int d = temp / 60;
        int s = temp % 60;
        String sh = String.valueOf(h);
        String sd = String.valueOf(d);
        String ss = String.valueOf(s);
        if (h < 10) {
            sh = "0" + h;
        }
        if (d < 10) {
            sd = "0" + d;
        }
        if (s < 10) {
            ss = "0" + s;
        }
        return sh + ":" + sd + ":" + ss;
    }
}
