/*
 * Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (the Umeng service is not
 * rebuilt). The calls record nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * These calls do nothing here, so no session, page or sign-in statistics are collected. The
     * real agent records them for Umeng analytics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String userId) {
    }
}
