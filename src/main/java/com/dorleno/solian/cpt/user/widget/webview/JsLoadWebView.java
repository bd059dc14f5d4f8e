/*
 * A vertical layout that stacks a thin horizontal progress bar above a WebView from the Tencent X5
 * SDK, which fills the remaining height. Construction builds both views, configures the WebView
 * settings and registers a NativeJsBridge as the script object "android", so pages can call native
 * code through whatever handler is later passed to setJsCallback. Progress reports from the chrome
 * client drive the bar and, together with page-finished events, are forwarded to the single
 * LoadInterface listener. loadUrl records the URL whose host decides which link clicks stay in the
 * view and which go to an outside activity.
 */
package com.dorleno.solian.cpt.user.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.widget.webview.jsbridger.NativeJsBridge;
import com.dorleno.solian.cpt.user.widget.webview.jsbridger.i.NativeCallback;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class JsLoadWebView extends LinearLayout {
    private ProgressBar mProgress;
    private WebView mWebView;
    private NativeJsBridge mJsBridger;
    private Context mContext;
    private LoadInterface loadInfterface;
    private String mLoadUrl;

    public JsLoadWebView(Context context) {
        this(context, null);
    }

    public JsLoadWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here; init runs after mContext is set, so the inner client can
     * always use it.
     */
    public JsLoadWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        // Vertical orientation plus the call order below puts the progress bar on top and the
        // WebView under it.
        setOrientation(LinearLayout.VERTICAL);
        initProgressBar(context);
        initWebView(context);
    }

    private void initProgressBar(Context context) {
        // Inflated with no parent, so the bar's size comes from the addView call below rather than
        // from the layout root.
        mProgress = (ProgressBar) LayoutInflater.from(context).
                inflate(R.layout.cpt_user_web_view_progress_horizontal, null);
        // A maximum of 100 matches the 0 to 100 range that onProgressChanged reports, so values
        // can be set directly.
        mProgress.setMax(100);
        mProgress.setProgress(0);
        // The height is 3 dp converted to pixels, e.g. 6 px at density 2.0.
        addView(mProgress, LinearLayout.LayoutParams.MATCH_PARENT, dip2px(3));
    }

    private void initWebView(Context context) {
        mWebView = new WebView(context);
        // The extension can be null, so the scroll bar setting is applied only when one is
        // returned.
        IX5WebViewExtension webViewExtension = mWebView.getX5WebViewExtension();
        if (webViewExtension != null) {
            webViewExtension.setScrollBarFadingEnabled(false);
        }

        WebSettings settings = this.mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);

        // The app's cache directory backs both database and app cache storage.
        String cachePath = context.getCacheDir().getAbsolutePath();

        settings.setDatabasePath(cachePath);
        settings.setAppCachePath(cachePath);

        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportZoom(false);
        // "js_nativeApp" is appended to the default user agent with no separator, so page scripts
        // and servers can see the marker.
        settings.setUserAgentString(settings.getUserAgentString() + "js_nativeApp");
        // These two setters exist only from API 16, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }

        // Height 0 with weight 1 gives the WebView all vertical space left after the 3 dp bar.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        addView(mWebView, params);

        mWebView.setWebViewClient(new JsWebViewClient());
        // The bridge is kept in mJsBridger so setJsCallback can hand it a handler later.
        mJsBridger = new NativeJsBridge(mWebView, getContext());
        setJsBridger(mJsBridger);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // At 100 the bar is hidden; any lower value shows it again, so a later load brings
                // the bar back.
                if(newProgress==100){
                    mProgress.setVisibility(View.GONE);//加载完网页进度条消失
                }else {
                    mProgress.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    mProgress.setProgress(newProgress);//设置进度值
                }
                if(loadInfterface != null){
                    loadInfterface.onProgressChanged(  webView,  newProgress);
                }
            }
        });
    }

    /**
     * Exposes the bridge's JavascriptInterface methods to page script as the global "android",
     * e.g. android.invoke(json).
     */
    private void setJsBridger(NativeJsBridge jsBridger) {
        if (null != jsBridger) {
            mWebView.addJavascriptInterface(jsBridger, "android");
        }
    }


    /**
     * A null callback is ignored and any earlier handler stays in place.
     */
    public void setJsCallback(NativeCallback callback) {
        if (null != callback) {
            mJsBridger.setNativeCallback(callback);
        }
    }

    public void goForward() {
        if (canGoForward()) {
            mWebView.goForward();
        }
    }

    /**
     * False while there is no WebView or no forward history, so goForward then does nothing.
     */
    public boolean canGoForward() {
        if (mWebView == null || !this.mWebView.canGoForward()) {
            return false;
        }
        return true;
    }

    public boolean canGoBack() {
        if (mWebView == null || !this.mWebView.canGoBack()) {
            return false;
        }
        return true;
    }

    public void goBack() {
        if (canGoBack()) {
            mWebView.goBack();
        }
    }

    public void loadUrl(String url) {
        // Stored before loading, even if the load throws; its host is what
        // shouldOverrideUrlLoading compares against.
        mLoadUrl = url;
        if (this.mWebView != null) {
            try {
                this.mWebView.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public ProgressBar getProgressBar() {
        return mProgress;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * An inner, non-static class so it can read mLoadUrl, mContext and loadInfterface of the
     * enclosing view.
     */
    class JsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // 带 android 桥接的页面里只打开与 loadUrl 网址同一主机的页面, 其它网址交给系统浏览器
            String host = Uri.parse(url).getHost();
            // Hosts are compared ignoring case, so hosts differing only in letter case match;
            // scheme, port and path are not compared. Returning false lets the WebView load the
            // link itself.
            if (host != null && host.equalsIgnoreCase(Uri.parse(mLoadUrl).getHost())) {
                return false;
            }
            try {
                // Other links, including ones with no host such as tel: or mailto:, are offered to
                // any activity handling ACTION_VIEW; true is returned even when none exists and
                // the exception is swallowed.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            if(loadInfterface != null){
                loadInfterface.onPageFinished(  webView,  s);
            }
        }

    }

    /**
     * Only one listener is held; a later call replaces the earlier one and null stops forwarding.
     */
    public void addOnWebViewLoadingListener(LoadInterface loadIntectface) {
        this.loadInfterface = loadIntectface;
    }

    /**
     * Multiplies by display density and truncates, e.g. 3 dp at 1.5 gives 4.5, cast to 4 px.
     */
    private int dip2px(int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }
}
