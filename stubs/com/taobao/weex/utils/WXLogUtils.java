/*
 * Stand-in for the Weex SDK (no JavaScript engine): its log, written to Android's log.
 */
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static void eTag(String tag, Throwable e) {
        Log.e(tag, Log.getStackTraceString(e));
    }
}
