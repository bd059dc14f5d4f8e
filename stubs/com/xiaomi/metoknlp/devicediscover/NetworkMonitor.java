// Stand-in for a type of the Xiaomi push SDK that RealIpDiscoverer (an SDK file in the tree that nothing in the app calls) uses.
package com.xiaomi.metoknlp.devicediscover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 监听网络变化：更新 ConnectionInfo 并通知 listener；pause 后不再通知，stop 后注销
 */
class NetworkMonitor {
    private Context context;

    private NetworkChangeListener listener;

    private boolean paused;

    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            ConnectionInfo.update(ctx);
            if (!paused && listener != null) {
                listener.onNetworkChanged();
            }
        }
    };

    NetworkMonitor(Context context) {
        this.context = context;
    }

    void start() {
        paused = false;
        if (!registered && context != null) {
            ConnectionInfo.update(context);
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    void pause() {
        paused = true;
    }

    void stop() {
        if (registered && context != null) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    void release() {
        listener = null;
        context = null;
    }
}
