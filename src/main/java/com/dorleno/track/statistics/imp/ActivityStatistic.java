/*
 * Records lifecycle timestamps for each live activity in a map keyed by hashCode, and infers
 * app-level transitions by comparing which activity was last started, resumed, paused and stopped.
 * When the first activity is created it sends a startup event and starts the foreground clock.
 * When one activity is stopped and then started and resumed again, the clock restarts. When one
 * activity is paused and stopped with no other activity taking over, the foreground seconds are
 * sent as a statistics event. Every callback after onActivityCreated looks up the entry stored
 * there, so calls must arrive in lifecycle order on one shared instance.
 */
package com.dorleno.track.statistics.imp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.dorleno.track.PluginAgent;
import com.dorleno.track.Tracker;
import com.dorleno.track.bean.ActivityInfo;
import com.dorleno.track.bean.MetaData;
import com.dorleno.track.dao.enums.EventType;
import com.dorleno.track.http.DataHolder;
import com.dorleno.track.statistics.interfaces.IActivityStatistic;
import com.dorleno.track.utils.SpmUtils;

import java.util.HashMap;
import java.util.List;

public class ActivityStatistic implements IActivityStatistic {

    private static final String TAG = "Tracker_Statistic";
    private static ActivityStatistic activityStatistic;
    /**
     * An entry is added on create and removed on destroy, so the map's size is the number of
     * activities currently alive.
     */
    HashMap<Integer, ActivityInfo> activitiesInfo = new HashMap<>();
    /**
     * Hash codes of the most recent activity to pass through each callback; comparing them tells a
     * switch between activities apart from a return to the same one.
     */
    private int lastPausedActivityHashCode;
    private int lastStopActivityHashCode;
    private int lastResumeActivityHashCode;
    private int lastStartActivityHashCode;
    /**
     * Set when an activity stops for a rotation and cleared when the next activity is created.
     * While set, the "停止使用" log in onActivityDestroyed and the startup event are suppressed.
     */
    private boolean isChangingConfigActivity = false;
    /**
     * Millis when the app last came to the foreground; the duration reported on going to the
     * background is backgroundTime minus this.
     */
    private long frontTime = 0;
    private long backgroundTime = 0;

    private ActivityStatistic() {}

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static ActivityStatistic getInstance() {
        if(activityStatistic == null) {
            activityStatistic = new ActivityStatistic();
        }
        return activityStatistic;
    }


    /**
     * 表示 Activity正在被创建，
     * 这是Activity的第一个生命周期，在这里可以做一些初始化工作。
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // An empty map, unless a rotation is recreating the only activity, means this is the first
        // activity of the process, so a startup event with value "1" is sent and the foreground
        // clock starts.
        if (activitiesInfo.size() == 0 && !isChangingConfigActivity) {
            Log.i(TAG, "启动");
            frontTime = System.currentTimeMillis();
            MetaData data = DataHolder.getInstance().obtainMateData();
            data.eventType = EventType.startup.getValue();
            data.spm = SpmUtils.getStartUpSpm(DataHolder.appId);
            data.value = "1";
            Tracker.instance().trackEvent(data);
        }
        isChangingConfigActivity = false;
        // A fresh record is stored even during a rotation, because the recreated activity is a new
        // object with its own hash code.
        ActivityInfo activityInfo = ActivityInfo.obtain();
        activityInfo.setCreateTime(System.currentTimeMillis());
        activitiesInfo.put(activity.hashCode(), activityInfo);
    }

    /**
     * 表示 Activity正在被启动，此时的Activity可见但是还没有出现在前台，还无法和用户交互。
     */
    @Override
    public void onActivityStarted(Activity activity) {
        Log.i(TAG, "Started:" + activity.getClass().getName());
        int hashCode = activity.hashCode();
        lastStartActivityHashCode = hashCode;

        // Relies on onActivityCreated having already stored an entry for this hash.
        ActivityInfo activityInfo = activitiesInfo.get(hashCode);
        activityInfo.setStartTime(System.currentTimeMillis());

    }

    /**
     * 表示Activity已经可见且出现在了前台并开始活动。
     * <p>
     * 不管是启动还是重新唤醒，都会出现在resume生命周期中
     * <p>
     * 如果最后停止页面 等于 最后暂停页面 且 最后暂停页面 等于 当前恢复页面，
     * 并且停止时间介于上次恢复时间和当前时间之间，说明这是由后台返回前台的时刻。
     */
    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(TAG, "Resumed:" + activity.getClass().getName());

        long resume = System.currentTimeMillis();
        long lastResume = 0;
        long lastStop = 0;
        // If either record is gone, lastResume and lastStop both stay 0, and the
        // return-to-foreground test below fails because 0 > 0 is false.
        if(activitiesInfo.get(lastPausedActivityHashCode) != null && activitiesInfo.get(lastStartActivityHashCode) != null) {
            // Both values are read before this activity's own resume time is overwritten below, so
            // they describe the previous cycle.
            lastResume = activitiesInfo.get(lastPausedActivityHashCode).getResumeTime();
            lastStop = activitiesInfo.get(lastStartActivityHashCode).getStopTime();
        }



        lastResumeActivityHashCode = activity.hashCode();
        ActivityInfo activityInfo = activitiesInfo.get(lastResumeActivityHashCode);
        activityInfo.setResumeTime(resume);
        // Example: A resumes at 1000, pauses at 5000, stops at 5200, then starts and resumes at
        // 9100. Since 5200 > 1000, 5200 < 9100, and the last stopped, paused and resumed hashes
        // are all A, this is a return from the background. In a switch from A to B, B's stop time
        // is still 0, so the test fails.
        if (lastStop > lastResume
                && lastStop < resume
                && lastStopActivityHashCode == lastPausedActivityHashCode
                && lastPausedActivityHashCode == lastResumeActivityHashCode) {
            //从后台切回前台
            Log.i(TAG, "前台");
            frontTime = System.currentTimeMillis();
        }
        // Reports the page on every resume, whether it is a first launch, a switch or a return.
        PluginAgent.onPager(activity.getClass().getSimpleName());

    }

    /**
     * 表示Activity正在暂停，记录最后暂停的页面及暂停时间
     */
    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(TAG, "Paused:" + activity.getClass().getName());
        lastPausedActivityHashCode = activity.hashCode();

        ActivityInfo activityInfo = activitiesInfo.get(activity.hashCode());
        activityInfo.setPauseTime(System.currentTimeMillis());
    }

    /**
     * 表示Activity即将停止
     * <p>
     * 横竖屏切换时直接返回；
     * 若最后恢复页面不同于当前停止页面且创建更晚，视为新建页面；
     * 若最后暂停、停止、恢复、启动为同一页面，视为锁屏或切到后台，并上报使用时长。
     */
    @Override
    public void onActivityStopped(Activity activity) {
        Log.i(TAG, "Stopped:" + activity.getClass().getName());
        lastStopActivityHashCode = activity.hashCode();
        // Missing records read as 0, so a stop with no earlier resume or pause still gets past
        // these lookups.
        long resumeTime =
                activitiesInfo.get(lastResumeActivityHashCode) == null ?
                        0 : activitiesInfo.get(lastResumeActivityHashCode).getResumeTime();

        long pauseTime =
                activitiesInfo.get(lastPausedActivityHashCode) == null ?
                        0 : activitiesInfo.get(lastPausedActivityHashCode).getPauseTime();

        long stopTime = System.currentTimeMillis();

        ActivityInfo activityInfo = activitiesInfo.get(activity.hashCode());
        activityInfo.setStopTime(stopTime);

        // The stop time is already recorded above, but a rotation skips both the new-page and the
        // background checks.
        if (activity.isChangingConfigurations()) {
            //由于横竖屏切换导致的StopToResume,因此不能认为是在新建Activity，也不能认为是返回，更不能判断为重复点击
            //这里可以判断是横竖屏切换,从而判断横竖屏的时机
            isChangingConfigActivity = true;
            Log.i(TAG, activity.getClass().getSimpleName() + "横竖屏切换");
            return;
        }

        // lastStopActivityHashCode was just set to this activity, so this is the stopping
        // activity's create time.
        long preCreateTime =
                activitiesInfo.get(lastStopActivityHashCode) == null ?
                        0 : activitiesInfo.get(lastStopActivityHashCode).getCreateTime();
        long createTime = activitiesInfo.get(lastResumeActivityHashCode) == null ?
                0 : activitiesInfo.get(lastResumeActivityHashCode).getCreateTime();


        // Example: A resumes at 1000 and pauses at 2000; B is created at 2050 and resumes at 2100;
        // A stops at 2300. Here 2300 > 2100 > 2000, A was both paused and stopped, and B is the
        // later-created, resumed activity, so a new page is logged. Nothing is sent.
        if (stopTime > resumeTime && resumeTime > pauseTime
                && lastPausedActivityHashCode == lastStopActivityHashCode
                && lastResumeActivityHashCode != lastStopActivityHashCode
                && createTime > preCreateTime) {
            Log.i(TAG, "新建");
        }
        // Example: A resumes at 1000, pauses at 60000 and stops at 60300; all four last hashes are
        // A, and 60300 > 60000 > 1000. The time since frontTime is then reported.
        if (stopTime > pauseTime && pauseTime > resumeTime
                && lastStopActivityHashCode == lastPausedActivityHashCode
                && lastPausedActivityHashCode == lastResumeActivityHashCode && lastStartActivityHashCode == lastResumeActivityHashCode) {
            Log.i(TAG, "锁屏/后台");
            backgroundTime = System.currentTimeMillis();
            long totalTime = backgroundTime - frontTime;
            // Integer division truncates, so 59,300 ms is reported as "59".
            long timeInSeconds = totalTime / 1000;

            MetaData data = DataHolder.getInstance().obtainMateData();
            data.eventType = EventType.statistics.getValue();
            data.value = String.valueOf(timeInSeconds);
            data.spm = SpmUtils.getTimeUsedSpm(DataHolder.appId);
            Tracker.instance().trackEvent(data);
        }

    }

    /**
     * 表示Activity正在被销毁，这是Activity的最后一个生命周期，在这里去回收资源
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // The entry is removed before the size check, so destroying the last live activity brings
        // the count to 0.
        activitiesInfo.remove(activity.hashCode());

        // The rotation flag is only cleared by the next onActivityCreated, so destroying the old
        // instance mid-rotation is not logged as the end of use.
        if (activitiesInfo.size() == 0 && !isChangingConfigActivity) {
            Log.i(TAG, "停止使用");
        }
    }

    /**
     * 表示Activity正在保存状态
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.i(TAG, "SaveInstanceState:" + activity.getClass().getName());
    }


    /**
     * 判断屏幕是否处于可交互状态
     *
     * @param context
     * @return
     */
    private boolean isInteractive(Context context) {
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        // On API 20 and above the screen state comes from isInteractive, and on older versions
        // from isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isInteractive();
        } else {
            return pm.isScreenOn();
        }
    }


    private String getActivityName(Activity activity) {
        // Java returns null here for anonymous and local classes.
        return activity.getClass().getCanonicalName();
    }


    /**
     * 判断App是否在前台
     *
     * @param context
     * @return
     */
    public boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        // Returns false when the list is null or when no process named after the package has
        // foreground importance.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

}
