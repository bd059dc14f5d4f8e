// Stand-in for a type of the Xiaomi push SDK that RealIpDiscoverer (an SDK file in the tree that nothing in the app calls) uses.
package com.xiaomi.metoknlp.devicediscover;

import android.content.Context;
import android.os.Handler;

/**
 * 延迟 delayMillis 后给 handler 发一条消息
 */
class TaskScheduler {
    static void schedule(Context context, Handler handler, long delayMillis) {
        handler.sendEmptyMessageDelayed(0, delayMillis);
    }
}
