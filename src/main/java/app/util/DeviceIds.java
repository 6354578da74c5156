/*
 * Builds a device key by joining the IMEI, Android ID, serial number and a build-derived UUID with
 * "|" separators, taking the SHA-1 digest of the result and passing it to ByteEncoder. Each
 * identifier is fetched on its own and gives an empty string on failure or missing permission, so
 * blank parts are left out rather than breaking the key. The build UUID depends only on build
 * properties and the serial, so it is the same on every call on one device.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.hutool.core.lang.UUID;

import java.security.MessageDigest;

import encoding.ByteEncoder;

public class DeviceIds {
    private static String fakeId = UUID.randomUUID().toString();

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * @return 获取IMEI码 + Android_Id + 序列号
     */
    public static String getDeviceKey(Context context) {
        StringBuilder sb = new StringBuilder();
        String memInfo = DeviceIds.getImei(context);
        String androidId = DeviceIds.getAndroidId(context);
        String serialNumber = DeviceIds.getSerialNumber(context);
        // Removing the dashes leaves the 36-character UUID text as 32 hex digits.
        String uuid = getBuildUuid().replace("-", "");
        if (!StringUtils.isBlank(memInfo)) {
            sb.append(memInfo);
            sb.append("|");
        }
        if (!StringUtils.isBlank(androidId)) {
            sb.append(androidId);
            sb.append("|");
        }
        if (!StringUtils.isBlank(serialNumber)) {
            sb.append(serialNumber);
            sb.append("|");
        }
        if (!StringUtils.isBlank(uuid)) {
            // No separator follows the last part, so with all four present the key reads
            // "imei|androidId|serial|uuid", and a blank middle part simply drops its segment.
            sb.append(uuid);
        }
        String key = sb.toString();
        if (StringUtils.isBlank(key)) {
            key = fakeId;
        }
        byte[] bytes = sha1(key);
        // The SHA-1 digest is 20 bytes, and it is passed to ByteEncoder.encode with false.
        return ByteEncoder.encode(bytes, false);
    }

    /**
     * Appends a fixed prefix and a series of build properties into one string. A UUID is then
     * formed with that string's hash code as the high 64 bits and Build.SERIAL's hash code as the
     * low 64 bits. Both int hashes are sign-extended, so a hash of -1 fills its half with all
     * ones.
     */
    public static String getBuildUuid() {
        String UA = "100001";
        UA = UA + android.os.Build.BOARD;
        UA = UA + android.os.Build.BRAND;
        UA = UA + Build.CPU_ABI;
        UA = UA + Build.DEVICE;
        UA = UA + Build.DISPLAY;
        UA = UA + Build.HOST;
        UA = UA + Build.ID;
        UA = UA + Build.MANUFACTURER;
        UA = UA + Build.MODEL;
        UA = UA + Build.PRODUCT;
        UA = UA + Build.TAGS;
        UA = UA + Build.TYPE;
        UA = UA + Build.USER;
        java.util.UUID uuid = new java.util.UUID(UA.hashCode(), ((long) Build.SERIAL.hashCode()));
        return uuid.toString();
    }

    public static byte[] sha1(String source) {
        try {
            // Any failure, such as the algorithm or charset being unavailable, returns an empty
            // byte array instead of throwing.
            final MessageDigest md = MessageDigest.getInstance("SHA1");
            md.reset();
            md.update(source.getBytes("UTF-8"));
            return md.digest();
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    /**
     * need permission: android.permission.READ_PHONE_STATE
     *
     * @return 获取IMEI码
     */
    public static String getImei(Context context) {
        // The IMEI is returned only when READ_PHONE_STATE is granted and the telephony service
        // exists. Otherwise, or on any exception, the result is an empty string.
        try {
            PackageManager pm = context.getPackageManager();
            boolean hasPermission = (PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()));
            if (hasPermission) {
                TelephonyManager mTelephonyMgr = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephonyMgr != null) {
                    return mTelephonyMgr.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设备序列号
     */
    public static String getSerialNumber(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            boolean hasPermission = (PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()));
            // Build.getSerial needs API 26 (O) as well as the permission, so older devices always
            // get an empty string here, while getBuildUuid still folds Build.SERIAL in.
            if (hasPermission && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                return Build.getSerial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
