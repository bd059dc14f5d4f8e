/*
 * Process-wide tracker singleton that holds the event configuration and forwards events to
 * MetaDataBroker. init must run first. It records the application, the debug flag and the context,
 * builds the singleton once, and stores the API version, app id and channel in DataHolder before
 * starting AppStatistic. Until then instance() returns null and PluginAgent skips tracking. The
 * configuration map read at construction is what PluginAgent matches clicks and pages against.
 */
package com.dorleno.track;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.dorleno.track.bean.MetaData;
import com.dorleno.track.broker.MetaDataBroker;
import com.dorleno.track.config.ConfigConstants;
import com.dorleno.track.http.DataHolder;
import com.dorleno.track.statistics.imp.AppStatistic;
import com.dorleno.track.utils.ConfigTrackerMapUtils;
import com.dorleno.track.utils.ConfigTrackerProUtils;
import com.dorleno.track.utils.Log;
import com.dorleno.track.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    public static final String TAG="Tracker";

    /**
     * volatile so that the double-checked creation in init publishes a fully built instance to
     * other threads.
     */
    private static volatile Tracker mTracker = null;

    private static Context mContext;

    private static Application mApp;
    public static boolean isInit = false;

    /**
     * Built once from ConfigTrackerMapUtils into a fresh HashMap. PluginAgent reads it with
     * Activity simple names or "PAGER" as keys and JSONArrays of entries as values.
     */
    private Map<String,Object> mConfigureMap = null;

    private Tracker(Context context) {
        super();
        mConfigureMap = new HashMap<String,Object>(ConfigTrackerMapUtils.getConfigMap(context));
        Log.i("Tracker_Config:",JSONArray.toJSONString(mConfigureMap));
    }

    /**
     * Both overloads hand the event straight to MetaDataBroker. The null check only logs and drops
     * the event when no instance exists.
     */
    public void trackEvent(MetaData metaData) {
        if (mTracker == null) {
            Log.i("Tracker","Please init Tracker!");
            return;
        }
        MetaDataBroker.dealData(metaData);
    }

    public void trackEvent(Map<String, String> data) {
        if (mTracker == null) {
            Log.i("Tracker","Please init Tracker!");
            return;
        }
        MetaDataBroker.dealData(data);
    }


    // channel 渠道
    public static void init(@NonNull Application app,
                            @NonNull String apiVersion,
                            @NonNull String appId,
                            @NonNull String channel,
                            boolean isDebug){
        if (app == null){
            new Exception("params app is null");
        }
        mApp = app;
        mContext = app.getApplicationContext();
        ConfigConstants.isDebug = isDebug;
        isInit = true;

        // Only the first call constructs the tracker and initializes ConfigTrackerProUtils. Later
        // calls still overwrite the DataHolder values below and call AppStatistic onCreate again.
        if (mTracker == null) {
            synchronized (Tracker.class) {
                if (mTracker == null) {
                    mTracker = new Tracker(mContext);
                    // 初始化ConfigPro
                    ConfigTrackerProUtils.init(mContext);
                    Log.i(TAG,ConfigTrackerProUtils.instance().getVersion());
                }
            }
        }

        if (TextUtils.isEmpty(apiVersion)){
            new Exception("apiVersion is null");
        }
        DataHolder.getInstance().apiVersion = apiVersion;

        //appId
        if ( TextUtils.isEmpty(appId)){
            new Exception("appId is null");
        }
        DataHolder.getInstance().appId = appId;
        //渠道
        if (TextUtils.isEmpty(channel)){
            new Exception("channel is null");
        }
        DataHolder.getInstance().source = channel;

        AppStatistic.getInstance(app).onCreate();

    }

    /**
     * Synchronized read of the singleton that logs a reminder and returns null before init.
     */
    public synchronized static Tracker instance() {
        if (mTracker == null) {
            Log.i(TAG,"请初始化 Tracker sdk");
        }
        return mTracker;
    }


    /**
     * Returns the live map, so changes made by a caller are seen by every later lookup.
     */
    public Map<String,Object> getConfigureMap(){
        return this.mConfigureMap;
    }

    public void setUserId(@NonNull String userId){
        //user_id
        // An empty id counts as no user: records wait, and are filled in once the user is known.
        if ( TextUtils.isEmpty(userId)){
            userId = null;
        }
        DataHolder.getInstance().userId = userId;
    }

    public static Context getmContext() {
        return mContext;
    }

    public static Application getmApp() {
        return mApp;
    }
}
