/*
 * Returns the build manufacturer trimmed, or an empty string when it is null.
 */
package app.util;

import android.os.Build;

public class DeviceInfo {
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer == null ? "" : manufacturer.trim();
    }

}
