/*
 * Hosts a web page in an X5 WebView. onCreate inflates the layout and calls initView, which finds
 * the view and sets its user agent and JavaScript. A toast then shows whether the X5 extension is
 * active, and a fixed page loads.
 */
package com.dorleno.solian.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.dorleno.solian.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5Activity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_x5_layout);

        // initView must run first, because webView stays null until findViewById assigns it.
        initView();

        // Shows whether the X5 kernel is in use
        if (webView.getX5WebViewExtension() != null) {
            Toast.makeText(this, "true", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "false", Toast.LENGTH_SHORT).show();
        }
        webView.loadUrl("http://soft.imtt.qq.com/browser/tes/feedback.html");
    }

    private void initView() {
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        // The suffix is appended with no separator, so a page finds this app by searching the user
        // agent for it.
        webSettings.setUserAgentString(ua+"js_nativeApp");
        webSettings.setJavaScriptEnabled(true);
    }

}
