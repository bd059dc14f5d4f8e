/*
 * TbsListener that writes the download result code, the install result code and the download
 * progress to the debug log, taking no other action.
 */
package com.dorleno.solian.third.x5;

import android.util.Log;

import com.tencent.smtt.sdk.TbsListener;

public class JsTabsListener implements TbsListener {
    @Override
    public void onDownloadFinish(int i) {
        Log.d("-------------app", "onDownloadFinish is " + i);
    }

    @Override
    public void onInstallFinish(int i) {
        Log.d("-------------app", "onInstallFinish is " + i);
    }

    @Override
    public void onDownloadProgress(int i) {
        Log.d("-------------app", "onDownloadProgress:" + i);
    }
}
