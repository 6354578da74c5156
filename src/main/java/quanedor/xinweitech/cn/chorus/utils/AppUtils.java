/*
 * Helpers shared across the app's screens: time and duration texts.
 */
package quanedor.xinweitech.cn.chorus.utils;

import java.util.Locale;

import app.util.DateFormatter;

public class AppUtils {

    /** Date and time of the given epoch milliseconds, as "yyyy-MM-dd HH:mm". */
    public static String formatTimeMillis(long millis) {
        return DateFormatter.formatTime(millis, true);
    }

    /** A length in seconds as minutes and seconds, "mm:ss". */
    public static String formatDuration(long seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** How long ago the given epoch milliseconds were: minutes or hours for today, else the date. */
    public static String formatRelativeTime(long millis) {
        long ago = System.currentTimeMillis() - millis;
        if (ago >= 0 && ago < 60 * 1000L) {
            return "刚刚";
        }
        if (ago >= 0 && ago < 60 * 60 * 1000L) {
            return ago / (60 * 1000L) + "分钟前";
        }
        if (ago >= 0 && ago < 24 * 60 * 60 * 1000L) {
            return ago / (60 * 60 * 1000L) + "小时前";
        }
        return DateFormatter.formatTime(millis, true);
    }
}
