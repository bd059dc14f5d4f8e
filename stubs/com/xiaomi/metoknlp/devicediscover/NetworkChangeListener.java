// Stand-in for a type of the Xiaomi push SDK that RealIpDiscoverer (an SDK file in the tree that nothing in the app calls) uses.
package com.xiaomi.metoknlp.devicediscover;

/**
 * 网络变化时推动 RealIpDiscoverer 的状态机
 */
class NetworkChangeListener {
    private final RealIpDiscoverer discoverer;

    NetworkChangeListener(RealIpDiscoverer discoverer) {
        this.discoverer = discoverer;
    }

    void onNetworkChanged() {
        discoverer.advanceState();
    }
}
