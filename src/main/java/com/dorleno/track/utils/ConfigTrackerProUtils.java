/*
 * Loads key/value properties from the raw resource tracker_config once, when the singleton is
 * built, and serves URL and version lookups from them; isDebug reads ConfigConstants instead. init
 * should run before instance(). If instance() is called first, context is still null, the load
 * fails inside the try, and the URL and version getters return null. Any load failure is only
 * logged, with the same empty result.
 */
package com.dorleno.track.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dorleno.track.R;
import com.dorleno.track.config.ConfigConstants;

import java.io.InputStream;
import java.util.Properties;

public class ConfigTrackerProUtils {

    private static final String TAG = "Tracker_Pro";

    private static final String PRO_NAME_IS_DEBUG = "is_debug";
    private static final String PRO_NAME_DEBUG_URL = "debug_url";
    private static final String PRO_NAME_PRO_URL = "product_url";
    private static final String PRO_NAME_SDK_VERSION = "sdk_version";
    private static ConfigTrackerProUtils instance;
    private static Context context;
    private Properties props;

    private ConfigTrackerProUtils() {
        props = loadProperties();
    }


    /**
     * Once an instance exists, later calls are ignored and the stored context is not replaced.
     */
    public static void init(Context mContext) {
        if(instance == null) {
            context = mContext;
            instance = new ConfigTrackerProUtils();
        }
    }

    public static ConfigTrackerProUtils instance() {
        if(instance == null) {
            instance = new ConfigTrackerProUtils();
        }
        return instance;
    }

    private Properties loadProperties() {
        Properties props = new Properties();
        try {
            int id = R.raw.tracker_config;
            try (InputStream in = context.getResources().openRawResource(id)) {
                props.load(in);
            }
        } catch (Exception e) {
            Log.i(TAG,"Could not find the properties file.");
            Log.i(TAG,e.toString());
        } finally {
            // Logs the properties as JSON whether or not loading succeeded, so an empty object in
            // the log means nothing was read.
            Log.i(TAG, JSON.toJSONString(props));
        }
        return props;
    }

    public boolean isDebug() {
        return ConfigConstants.isDebug;
    }
    public String getDebugUrl() {
        return props.getProperty(PRO_NAME_DEBUG_URL, null);
    }
    public String getProUrl() {
        return props.getProperty(PRO_NAME_PRO_URL, null);
    }

    public String getVersion() {
        return props.getProperty(PRO_NAME_SDK_VERSION, null);
    }

}
