/*
 * The phone's system version, brand and model, as the server is told them.
 */
package app.util;

import android.os.Build;

public class DeviceUtils {
    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
