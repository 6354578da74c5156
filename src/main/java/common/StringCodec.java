/*
 * Formats text and encodes it for use in a path: UTF-8, percent-escaped.
 */
package common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class StringCodec {
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
