/*
 * Base activity for screens that show a web page inside a layout-provided web view wrapper with a
 * back-button action bar. Subclasses set the content view first, then call setActionBar and
 * initWebView, because both look up views by id. When the activity is destroyed, the inner web
 * view is cleared and destroyed.
 */
package com.dorleno.solian.cpt.user.ui.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.ui.activity.BaseActivity;
import com.dorleno.solian.cpt.user.widget.ActionBar;
import com.dorleno.solian.cpt.user.widget.webview.JsLoadWebView;
import com.dorleno.track.PluginAgent;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class BaseWebViewActivity extends BaseActivity {

    protected ActionBar mActionBar;
    protected JsLoadWebView mJsLoadWebView;
    protected WebView mWebView;
    /**
     * Subclasses fill these before the action bar title and the page load use them, for example
     * from the launching intent.
     */
    protected String mLoadUrl = null, mTitle = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception here is printed and swallowed, including the one thrown when mWebView is
        // still null because initWebView never ran, so the destroy path does not crash.
        try {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.clearFormData();
            getCacheDir().delete();
            mWebView.destroy();
            mWebView.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setActionBar(String title) {
        mActionBar = findViewById(R.id.cpt_user_action_bar);
        mActionBar = findViewById(R.id.cpt_user_action_bar);
        mActionBar.setTitle(title);
        // The back button reports the click to PluginAgent before closing this screen.
        mActionBar.setLeftActionButton(R.mipmap.cpt_user_ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginAgent.onClick(v);
                finish();
            }
        });
    }

    protected void initWebView() {
        mJsLoadWebView = findViewById(R.id.cpt_user_load_webView);
        // onDestroy works on this inner web view, not on the wrapper.
        mWebView = mJsLoadWebView.getWebView();
    }
}
