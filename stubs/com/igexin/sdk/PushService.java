/*
 * Stand-in for the Getui push SDK's service: the SDK's own push channel is not rebuilt, so the
 * service binds nothing and does no work.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
