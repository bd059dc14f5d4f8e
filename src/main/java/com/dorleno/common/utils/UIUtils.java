/*
 * Short toasts and dp/px conversion, both based on the app context and its screen density.
 */
package com.dorleno.common.utils;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * 提示和尺寸换算
 */
public class UIUtils {

    public static void toast(String msg) {
        Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * dp 转 px
     */
    public static int computeDP(int dp) {
        float density = Utils.getApp().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 6 dp at density 2.75 is 16.5, which gives 17 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * px 转 dp
     */
    public static int px2dip(int px) {
        float density = Utils.getApp().getResources().getDisplayMetrics().density;
        // The same rounding in reverse: 17 px at density 2.75 is about 6.18, which gives 6.
        return (int) (px / density + 0.5f);
    }
}
