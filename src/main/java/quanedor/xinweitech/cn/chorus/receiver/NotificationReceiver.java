/*
 * Broadcast receiver for notification events that, on each broadcast, reads the intent's "bundle"
 * extra and asks AppUtils whether the app is in the foreground, using the app-wide context rather
 * than the one passed in.
 */
package quanedor.xinweitech.cn.chorus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getBundleExtra("bundle");
        AppUtils.isAppInForeground(AppGlobals.appContext);
    }
}
