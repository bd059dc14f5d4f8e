package com.dorleno.track.statistics.callback;

/**
 * Callbacks for app-level events: creation, pause, kill and abnormal exit.
 */
public interface AppCallback {
    /**
     * app创建事件
     */
    void onAppCreated();

    /**
     * app 被暂停(从activity resume 回到了其他界面)
     */
    void onAppPause();
    /**
     * app 被杀掉
     */
    void onAppKill();
    /**
     * app 由于异常被退出或被杀
     */
    void onAppExceptionKill();
}
