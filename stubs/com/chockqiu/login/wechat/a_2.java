/*
 * Stand-in for the WeChat login wrapper (a sign-in service, not rebuilt): registering the app
 * does nothing here.
 */
package com.chockqiu.login.wechat;

import android.content.Context;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    /** The shared login helper. */
    public static a_2 a() {
        return INSTANCE;
    }

    /** Registers the app with WeChat. */
    public void e(Context context, String appId) {
    }
}
