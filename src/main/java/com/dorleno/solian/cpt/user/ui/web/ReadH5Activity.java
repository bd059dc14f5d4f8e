/*
 * Screen that opens the URL and title passed in its intent extras inside the shared web layout,
 * and forwards page requests whose action is trackApi to TrackerHelper. The order in onCreate
 * matters: views can only be found after setContentView, and initData must fill mTitle and
 * mLoadUrl before the action bar and the page load read them.
 */
package com.dorleno.solian.cpt.user.ui.web;

import android.content.Intent;
import android.os.Bundle;

import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.entity.H5RequestBean;
import com.dorleno.solian.cpt.user.utils.tracker.TrackerHelper;
import com.dorleno.solian.cpt.user.widget.webview.jsbridger.i.CallBackFunction;
import com.dorleno.solian.cpt.user.widget.webview.jsbridger.i.NativeCallback;

public class ReadH5Activity extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpt_user_activity_web);
        initData();
        setActionBar(mTitle);
        initWebView();
        mJsLoadWebView.loadUrl(mLoadUrl);
        // Requests with any other action are ignored, and the callback function is never invoked.
        mJsLoadWebView.setJsCallback(new NativeCallback() {
            @Override
            public void result(H5RequestBean bean, CallBackFunction callBackFunction) {
                if ("trackApi".equals(bean.getAction())) {
                    TrackerHelper.sendTracker(bean);
                }
            }
        });
    }

    protected void initData() {
        Intent intent = getIntent();
        // With no intent, both values stay at the null defaults from the base class.
        if (intent != null) {
            mLoadUrl = intent.getStringExtra("webUrl");
            mTitle = intent.getStringExtra("title");
        }
    }
}
