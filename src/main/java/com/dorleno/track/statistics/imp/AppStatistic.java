/*
 * Bridges the Application to ActivityStatistic. Once onCreate runs, this singleton registers
 * itself for the Application's activity lifecycle callbacks, and every callback is passed with
 * unchanged arguments to the ActivityStatistic singleton, which keeps all timing state. The
 * Application is captured only on the first getInstance call. onCreate must run after a non-null
 * app was given; otherwise it only logs and registers nothing.
 */
package com.dorleno.track.statistics.imp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dorleno.track.statistics.interfaces.IActivityStatistic;
import com.dorleno.track.statistics.interfaces.IAppStatistic;
import com.dorleno.track.utils.Log;

public class AppStatistic implements IAppStatistic, IActivityStatistic {
    private static final String TAG = "Tracker_AppStatistic";

    private static AppStatistic appStatistic;
    private Application app;

    private AppStatistic() {}

    /**
     * Arguments after the first call are ignored, because the instance and its app are already
     * set.
     */
    public static AppStatistic getInstance(@NonNull Application app) {
        if(appStatistic == null) {
            appStatistic = new AppStatistic();
            appStatistic.setApp(app);
        }
        return appStatistic;
    }


    //应用启动阶段
    @Override
    public void onCreate() {
        if(app == null) {
            Log.i(TAG, "app is null");
            return;
        }

        app.registerActivityLifecycleCallbacks(this);
    }



    /**
     * Each override below passes the call straight through, so all counting and timing happens in
     * ActivityStatistic.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStatistic.getInstance().onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityStatistic.getInstance().onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityStatistic.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityStatistic.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityStatistic.getInstance().onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ActivityStatistic.getInstance().onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStatistic.getInstance().onActivityDestroyed(activity);
    }


    public Application getApp() {
        return app;
    }

    /**
     * Changing the app after onCreate has no effect on the callbacks already registered.
     */
    public void setApp(Application app) {
        this.app = app;
    }
}
