/*
 * Stand-in for the Xiaomi SDK's com.xiaomi.metoknlp.DiscoverCallback (the SDK is not rebuilt):
 * what RealIpDiscoverer reports its result to.
 */
package com.xiaomi.metoknlp;

public interface DiscoverCallback {

    void onDiscoverResult(String result);
}
