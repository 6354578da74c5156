/*
 * Stand-in for the Weex SDK (no JavaScript engine): the engine that the app starts once.
 */
package com.taobao.weex;

public class WXSDKEngine {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }
}
