/*
 * Builds the metadata attached to each tracking event. The static fields hold identity values
 * shared by every instance. obtainMateData first refreshes the device id and app version from the
 * tracker's context, then copies all static values into a new MetaData stamped with the current
 * time. getAttributes only stamps a per-instance map.
 */
package com.dorleno.track.http;

import com.dorleno.track.Tracker;
import com.dorleno.track.bean.MetaData;
import com.dorleno.track.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class DataHolder {

    private Map<String, String> attributes = new HashMap<String, String>();
    public static String appId;
    public static String userId;
    public static String source;
    public static String udid;
    public static String appVersion;
    public static String apiVersion;


    /**
     * Each call returns a new instance, so attribute maps are never shared; only the static fields
     * are.
     */
    public static DataHolder getInstance() {
        return new DataHolder();
    }

    private DataHolder() {

    }

    public Map<String, String> getAttributes() {
        // Overwrites startTime with the current epoch milliseconds on every call.
        attributes.put("startTime", System.currentTimeMillis() + "");
        return attributes;
    }

    /**
     * 获取metadata对象
     */
    public MetaData obtainMateData() {
        // With no context, nothing is built and the caller gets null.
        if (Tracker.getmContext() == null) {
            return null;
        }
        udid = DeviceUtils.getDeviceIMEI(Tracker.getmContext());
        appVersion = DeviceUtils.getAppVersionName(Tracker.getmContext());
        MetaData metaData = new MetaData();
        metaData.appId = appId;
        metaData.userId = userId;
        metaData.udid = udid;
        metaData.appVersion = appVersion;
        metaData.apiVersion = apiVersion;
        metaData.source = source;
        metaData.eventTime = String.valueOf(System.currentTimeMillis());

        return metaData;
    }


}
