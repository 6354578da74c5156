/*
 * Decryption of the app's protected content: the text is AES (CTS, PKCS5 padding, the IV that
 * MediaFileUtils.decryptAes uses) in Base64 or hex; the result keeps each byte as one ISO-8859-1
 * character, as gunzipToString reads it.
 */
package quanedor.xinweitech.cn.chorus.utils;

import java.nio.charset.StandardCharsets;

import cn.hutool.crypto.Mode;
import cn.hutool.crypto.Padding;
import cn.hutool.crypto.symmetric.AES;

public class AesUtils {
    public static String decrypt(String data, String key) {
        AES aes = new AES(Mode.CTS, Padding.PKCS5Padding, key.getBytes(), "0308788097517750".getBytes());
        return new String(aes.decrypt(data.trim()), StandardCharsets.ISO_8859_1);
    }
}
