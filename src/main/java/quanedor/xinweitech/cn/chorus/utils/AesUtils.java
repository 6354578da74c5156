/*
 * Decryption of the app's protected content. The content key is not part of this build, so
 * protected content cannot be read and every call fails.
 */
package quanedor.xinweitech.cn.chorus.utils;

public class AesUtils {
    public static String decrypt(String data, String key) {
        throw new UnsupportedOperationException("protected content cannot be read in this build");
    }
}
