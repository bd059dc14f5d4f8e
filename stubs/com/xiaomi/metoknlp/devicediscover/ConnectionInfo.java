// Stand-in for a type of the Xiaomi push SDK that RealIpDiscoverer (an SDK file in the tree that nothing in the app calls) uses.
package com.xiaomi.metoknlp.devicediscover;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络的类型，由 NetworkMonitor 在网络变化时更新；未知时为 -1
 */
class ConnectionInfo {
    private static int type = -1;

    private static int subtype = -1;

    static void update(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        type = info == null ? -1 : info.getType();
        subtype = info == null ? -1 : info.getSubtype();
    }

    static int getType() {
        return type;
    }

    static int getSubtype() {
        return subtype;
    }
}
