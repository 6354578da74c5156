/*
 * Holds mutable static settings for log upload: an enabled flag, a primary and a backup endpoint,
 * and a 2 MB size limit.
 */
package app.config;

public class UrlConfig {

    public static boolean enabled = true;

    public static String primaryUrl = "http://alog.umeng.com/app_logs";

    public static String backupUrl = "http://alog.umengcloud.com/app_logs";

    public static long maxSize = 2 * 1024 * 1024L;

    /**
     * The array copies the two fields when the class is initialized, so later changes to
     * primaryUrl or backupUrl do not reach it.
     */
    public static String[] urls = new String[]{primaryUrl, backupUrl};
}
