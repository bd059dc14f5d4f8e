/*
 * Shared helpers: one Gson instance, fresh request params, the current time and the device brand.
 */
package com.dorleno.common.utils;

import android.os.Build;

import com.google.gson.Gson;
import com.zhouyou.http.model.HttpParams;

/**
 * 公共的小工具
 */
public class AppUtils {

    /**
     * Gson is thread-safe, so this single instance serves all parsing.
     */
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    /**
     * 新的一组请求参数
     */
    public static HttpParams getHttpParams() {
        return new HttpParams();
    }

    /**
     * 当前时间，单位秒
     */
    public static String getTime() {
        // Integer division drops the milliseconds: 12345 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 手机厂商（品牌）
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
