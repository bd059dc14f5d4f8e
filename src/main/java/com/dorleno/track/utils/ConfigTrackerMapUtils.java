/*
 * Parses the JSON asset configure.json, or any given stream, into a map kept in one static field
 * shared by all callers. getConfigMap rereads and reparses the asset on every call and replaces
 * the stored map. Each read overwrites whatever the last read stored.
 */
package com.dorleno.track.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ConfigTrackerMapUtils {


    private static Map<String, Object> mConfigureMap;

    public static void readConfig(Context mContext) {
        String result = null;
        try {
            InputStream inputStream = mContext.getAssets().open("configure.json");
            result = IOUtil.readInputStream(inputStream);

        } catch (IOException e) {
            // An IOException from opening or reading the asset is rethrown unchecked, so the
            // stored map is left as it was.
            throw new RuntimeException(e);
        }
        mConfigureMap = JSON.parseObject(result, Map.class);
    }

    public static void readConfig(InputStream inputStream) {
        mConfigureMap = JSON.parseObject(IOUtil.readInputStream(inputStream), Map.class);
    }


    public static Map<String, Object> getConfigMap(Context mContext) {
        ConfigTrackerMapUtils.readConfig(mContext);
        return mConfigureMap;
    }


}
