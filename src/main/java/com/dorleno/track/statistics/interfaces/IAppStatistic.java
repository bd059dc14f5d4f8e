/*
 * Single-method contract; AppStatistic implements onCreate to register lifecycle callbacks.
 */
package com.dorleno.track.statistics.interfaces;

public interface IAppStatistic {
    /**
     * app创建事件
     */
    void onCreate();
}
