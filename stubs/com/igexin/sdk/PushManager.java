/*
 * Stand-in for the Getui push SDK (a push service, not rebuilt): it takes the app's calls and opens no push channel, so no message is ever delivered and no
 * feedback is sent.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
