/*
 * Chooses the tracking upload endpoint from the configuration's debug flag, and falls back to the
 * built-in url when reading the configuration throws.
 */
package com.dorleno.track.config;

import com.dorleno.track.utils.ConfigTrackerProUtils;

public class HttpConfig {

    /**
     * Public and mutable, so callers can replace the fallback before getUrl runs.
     */
    public static String url = "http://203.0.113.10:8808/log/spm";

    public static String getUrl() {
        try {
            if(ConfigTrackerProUtils.instance().isDebug()){
                return ConfigTrackerProUtils.instance().getDebugUrl();
            } else {
                return ConfigTrackerProUtils.instance().getProUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

}
