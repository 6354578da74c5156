/*
 * Stand-in for the Weex SDK (no JavaScript engine): the application the SDK was started with.
 */
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {
    public static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }
}
