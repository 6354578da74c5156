/*
 * Stand-in for the WeChat login wrapper (a sign-in service, not rebuilt): registering the app
 * does nothing, and a login request finds no WeChat client on this host, so it is refused.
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

    /** Asks WeChat to log the user in; false when no WeChat client is installed. */
    public boolean c(a_3 callback) {
        return false;
    }

    /** Hears the login's state (a) and, on success, the authorisation code (b). */
    public interface a_3 {
        void a(int state);

        void b(String code);
    }
}
