/*
 * Converts scaled-pixel text sizes to pixels using the device's font scale.
 */
package com.dorleno.solian.cpt.user.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

    /**
     * 将sp值转换为px值，保证文字大小不变
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest pixel: 14sp at a scale of 2.75 gives
        // 38.5 + 0.5 = 39.
        return (int) (spValue * fontScale + 0.5f);
    }
}
