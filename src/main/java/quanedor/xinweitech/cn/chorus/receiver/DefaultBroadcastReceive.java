/*
 * Broadcast receiver that hands every received context and intent, unchanged, to a BiConsumer
 * callback held in its listener field.
 */
package quanedor.xinweitech.cn.chorus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.function.BiConsumer;

public class DefaultBroadcastReceive extends BroadcastReceiver {
    private BiConsumer<Context, Intent> listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.accept(context, intent);
        }
    }
}
