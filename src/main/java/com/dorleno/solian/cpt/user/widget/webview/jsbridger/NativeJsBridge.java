/*
 * Receives calls from page script through invoke, parses the JSON argument into an H5RequestBean
 * with Gson, and hands it to the NativeCallback together with a JsCallBackFunction bound to the
 * same request and WebView so the handler can reply. setNativeCallback must be called before pages
 * call in; until then requests are parsed and dropped.
 */
package com.dorleno.solian.cpt.user.widget.webview.jsbridger;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.dorleno.solian.cpt.user.entity.H5RequestBean;
import com.dorleno.solian.cpt.user.widget.webview.jsbridger.i.CallBackFunction;
import com.dorleno.solian.cpt.user.widget.webview.jsbridger.i.NativeCallback;
import com.dorleno.solian.cpt.user.widget.webview.jsbridger.i.imp.JsCallBackFunction;
import com.tencent.smtt.sdk.WebView;

public class NativeJsBridge {
    private Context mContext;
    private NativeCallback nativeCallback;
    private JsCallback jsCallback;
    private WebView mWebView;

    public NativeJsBridge(WebView mWebView, Context context) {
        this.mContext = context;
        this.mWebView = mWebView;
    }

    public interface JsCallback {
        void result(String paraem,CallBackFunction function);
    }

    /**
     * Called by the WebView on a background thread, not the UI thread, so handlers must post any
     * view work.
     */
    @JavascriptInterface
    public void invoke( String jsonStr) {
        Log.i("cpt_user","invoke:"+jsonStr);
        try {
            H5RequestBean h5RequestBean = new Gson().fromJson(jsonStr, H5RequestBean.class);
            // A null parse result or no callback makes the call do nothing.
            if(h5RequestBean!=null&&nativeCallback!=null) {
                JsCallBackFunction jsCallBackFunction = new JsCallBackFunction( h5RequestBean, mWebView);
                nativeCallback.result(h5RequestBean,jsCallBackFunction);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("jsBridger", "invoke failed");
        }
    }

    public void setNativeCallback(NativeCallback nativeCallback) {
        this.nativeCallback = nativeCallback;
    }

    public void setJsCallback(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }
}
