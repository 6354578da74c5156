/*
 * Turns wired-headset plug broadcasts (state 1 in, 0 out) and Bluetooth headset connection
 * changes into plugged-in or taken-out calls on its listener.
 */
package quanedor.xinweitech.cn.chorus.receiver;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import callback.HeadsetPlugListener;

public class HeadsetPlugReceiver extends BroadcastReceiver {
    /**
     * onReceive calls the listener on every matching broadcast without a null check, so it must
     * not be null.
     */
    private final HeadsetPlugListener listener;

    public HeadsetPlugReceiver(HeadsetPlugListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A plug broadcast without a state extra is ignored. Reading it anyway would report taken
        // out, because getIntExtra falls back to 0.
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            if (intent.hasExtra("state")) {
                // Only state 1 counts as plugged in; 0 and any other value report taken out.
                listener.onHeadsetPlugChanged(intent.getIntExtra("state", 0) == 1);
            }
        } else if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
            // A missing state falls back to disconnected, so it reports taken out. The connecting
            // and disconnecting states match neither branch and report nothing.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                listener.onHeadsetPlugChanged(true);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                listener.onHeadsetPlugChanged(false);
            }
        }
    }
}
