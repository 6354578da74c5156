/*
 * Stand-in for the Weex SDK (no JavaScript engine): the manager that runs work on the UI thread and
 * holds the render manager.
 */
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.ui.WXRenderManager;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final WXRenderManager renderManager = new WXRenderManager();

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public WXRenderManager getWXRenderManager() {
        return renderManager;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }
}
