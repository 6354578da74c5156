/*
 * Converts between epoch milliseconds and date strings in one of two fixed patterns, chosen by a
 * flag: date only, or date with hours and minutes. A new formatter is created on each call with
 * the CHINA locale and the default time zone.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    private static String format2(long ts, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date = new Date(ts);
        return format.format(date);
    }

    public static String formatTime(long time, boolean containTime) {
        // With containTime true and a UTC+8 default zone, 0 becomes "1970-01-01 08:00"; with it
        // false, it becomes "1970-01-01".
        return format2(time, getPattern(containTime));
    }

    private static long parse2(String time, String pattern) {
        long ts = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            Date date = format.parse(time);
            ts = date.getTime();
        } catch (Throwable tr) {
            //do nothing
        }
        // Any parse failure, including a null or malformed string, returns 0, which cannot be told
        // apart from a real epoch-zero result.
        return ts;
    }

    public static long parseTime(String time, boolean containTime) {
        return parse2(time, getPattern(containTime));
    }

    private static String getPattern(boolean hasTime) {
        if (hasTime) {
            return "yyyy-MM-dd HH:mm";
        }
        return "yyyy-MM-dd";
    }
}
