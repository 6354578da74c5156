/*
 * Stand-in for the WeChat login wrapper (a sign-in service, not rebuilt): registering the app
 * does nothing, and a login request is granted at once, as the WeChat client would grant it for
 * the WeChat user that the system property chorus.wechat.user names. The authorisation code
 * carries that user's id before a one-time part, and the stand-in server exchanges it for the id.
 */
package com.chockqiu.login.wechat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    /** The shared login helper. */
    public static a_2 a() {
        return INSTANCE;
    }

    /** Registers the app with WeChat. */
    public void e(Context context, String appId) {
    }

    /** Asks WeChat to log the user in: the request is sent, and the code comes back on the main thread. */
    public boolean c(a_3 callback) {
        String code = System.getProperty("chorus.wechat.user", "wechat-user") + ":" + UUID.randomUUID();
        callback.a(0);
        new Handler(Looper.getMainLooper()).post(() -> callback.b(code));
        return true;
    }

    /** Hears the login's state (a) and, on success, the authorisation code (b). */
    public interface a_3 {
        void a(int state);

        void b(String code);
    }
}
