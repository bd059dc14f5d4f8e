/*
 * Holds a process-wide static switch that stays false until something assigns it.
 */
package com.dorleno.track.config;

public class ConfigConstants {

    /**
     * Tracker.init 设置；true 时打印日志并使用 debug_url 上传
     */
    public static boolean isDebug = false;
}
