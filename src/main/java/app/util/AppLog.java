/*
 * Formats messages with Formatter-style specifiers through a reusable per-thread buffer, and
 * writes error messages to the Android log under the tag "music".
 */
package app.util;

import android.util.Log;

import java.util.Formatter;

public class AppLog {

    /**
     * Each thread gets its own buffer, created on first use, because Formatter and StringBuilder
     * are not meant for concurrent use.
     */
    private static final ThreadLocal<FormatBuffer> FORMATTERS = new ThreadLocal<FormatBuffer>() {
        protected FormatBuffer initialValue() {
            return new FormatBuffer();
        }
    };

    public static void logDebug(String format, Object... args) {
        format(format, args);
    }

    public static void logError(String format) {
        Log.e("music", format);
    }

    public static void logQuiet(String format) {
    }

    public static String format(String format, Object... args) {
        return FORMATTERS.get().format(format, args);
    }

    private static class FormatBuffer {
        private StringBuilder builder = new StringBuilder();
        private Formatter formatter = new Formatter(builder);

        public FormatBuffer() {
        }

        public String format(String format, Object... args) {
            formatter.format(format, args);
            String message = builder.toString();

            // Clearing the builder after reading it stops the next message from being appended to
            // this one, since the Formatter keeps writing into the same builder.
            builder.setLength(0);

            return message;
        }
    }
}
