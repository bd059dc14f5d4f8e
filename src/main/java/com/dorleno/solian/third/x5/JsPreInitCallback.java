/*
 * Logs the outcome of QbSdk pre-initialization: whether view init finished, and the time at which
 * core init completed.
 */
package com.dorleno.solian.third.x5;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

public class JsPreInitCallback implements QbSdk.PreInitCallback {
    private Context mContext;

    public JsPreInitCallback(Context context) {
        // Only the application context is kept, so an Activity passed in is not retained by this
        // callback.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onViewInitFinished(boolean b) {
        Log.e("-------------app", " onViewInitFinished is " + b);
    }

    @Override
    public void onCoreInitFinished() {
        Log.e("-------------app", " onCoreInitFinished finish:" + System.currentTimeMillis());
    }
}
