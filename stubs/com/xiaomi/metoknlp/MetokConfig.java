/*
 * Stand-in for the Xiaomi SDK's com.xiaomi.metoknlp.MetokConfig (the SDK and its remote config are
 * not rebuilt). Device discovery is off, so RealIpDiscoverer never moves; the server URL points at
 * this machine.
 */
package com.xiaomi.metoknlp;

public class MetokConfig {

    private static MetokConfig instance;

    public static synchronized MetokConfig getInstance() {
        if (instance == null) {
            instance = new MetokConfig();
        }
        return instance;
    }

    public boolean isDiscoverEnabled() {
        return false;
    }

    public String getServerUrl() {
        return "http://127.0.0.1:8808";
    }
}
