/*
 * String helpers that treat null and whitespace-only input as empty, plus URL decoding that
 * returns such input unchanged.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class StringUtils {
    public static boolean isBlank(String str) {
        // trim() makes "  " blank as well as "" and null; isEmpty gives the same result for every
        // input.
        if (str == null || str.trim().length() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(String str) {
        if (str == null || "".equals(str.trim())) {
            return true;
        }
        return false;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static String decodeUrl(String param) {
        if (!isEmpty(param)) {
            try {
                // Decodes percent escapes and '+' as UTF-8, so "a%20b+c" becomes "a b c".
                return URLDecoder.decode(param, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
            }
        }
        return param;
    }
}
