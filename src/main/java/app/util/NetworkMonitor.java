/*
 * Reports whether any network, or Wi-Fi in particular, is connected, using the ConnectivityManager
 * of a context captured once. The shared instance is built when the class is initialized from
 * AppGlobals.getContext(), so that context must already exist before the first getInstance call.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;

public class NetworkMonitor {
    private static NetworkMonitor instance = new NetworkMonitor(AppGlobals.getContext());
    Context context;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    public static NetworkMonitor getInstance() {
        return instance;
    }

    /**
     * The result is true as soon as any reported network is in the CONNECTED state. Networks that
     * are connecting or suspended do not count, and a missing manager or network list gives false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            if (ni != null) {
                for (int i = 0; i < ni.length; i++) {
                    if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network type is checked, so a connection over mobile data alone returns
        // false.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo != null && wifiInfo.isConnected();
    }
}
