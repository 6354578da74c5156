/*
 * Returns a pair of log URLs from a0_2 and keeps them in a static two-slot array after the first
 * successful lookup.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.pro.a0_2;

public class LogUrlLoader {

    private static String[] cachedUrls = new String[2];

    public static String[] getUrls(Context context) {
        // Both slots must be non-empty to use the cache; otherwise the lookup runs again.
        if (!TextUtils.isEmpty(cachedUrls[0]) && !TextUtils.isEmpty(cachedUrls[1])) {
            return cachedUrls;
        }

        if (context != null) {
            String[] urls = a0_2.a(context).d();
            if (urls != null) {
                cachedUrls[0] = urls[0];
                cachedUrls[1] = urls[1];
                // The shared cache array itself is returned, so a caller that changes it changes
                // what later calls see.
                return cachedUrls;
            }
        }
        // The result is null when no context is given or the lookup yields nothing, so callers
        // must check for it.
        return null;
    }
}
