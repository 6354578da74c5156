/*
 * Stand-in for the Weex SDK (no JavaScript engine): the manager that runs work on the UI thread.
 */
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }
}
