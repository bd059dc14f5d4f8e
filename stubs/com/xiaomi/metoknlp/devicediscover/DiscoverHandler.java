// Stand-in for a type of the Xiaomi push SDK that RealIpDiscoverer (an SDK file in the tree that nothing in the app calls) uses.
package com.xiaomi.metoknlp.devicediscover;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * TaskScheduler 的定时消息到达时推动状态机
 */
class DiscoverHandler extends Handler {
    private final RealIpDiscoverer discoverer;

    DiscoverHandler(RealIpDiscoverer discoverer) {
        super(Looper.getMainLooper());
        this.discoverer = discoverer;
    }

    @Override
    public void handleMessage(Message msg) {
        discoverer.advanceState();
    }
}
