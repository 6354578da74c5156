/*
 * Writes bytes as hexadecimal text, two digits a byte, in lower or upper case.
 */
package encoding;

import cn.hutool.core.util.HexUtil;

public class ByteEncoder {
    public static String encode(byte[] data, boolean toLowerCase) {
        return HexUtil.encodeHexStr(data, toLowerCase);
    }
}
