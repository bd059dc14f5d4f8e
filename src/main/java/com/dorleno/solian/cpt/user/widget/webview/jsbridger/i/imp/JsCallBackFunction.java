/*
 * Returns a native result to the page by running nativeCallBack(callId, action, data) in the
 * WebView. Each argument is escaped for a single-quoted JS string.
 */
package com.dorleno.solian.cpt.user.widget.webview.jsbridger.i.imp;

import com.dorleno.solian.cpt.user.entity.H5RequestBean;
import com.dorleno.solian.cpt.user.widget.webview.jsbridger.i.CallBackFunction;
import com.tencent.smtt.sdk.WebView;

public class JsCallBackFunction implements CallBackFunction {
    private H5RequestBean mRequest;
    private WebView mWebView;
    public JsCallBackFunction(H5RequestBean request, WebView webView) {
        super();
        mRequest = request;
        mWebView=webView;
    }

    @Override
    public void onCallBack(String data) {
        // A null callId or action becomes the text "null" through String.valueOf. Data such as
        // it's followed by a newline reaches the page as the literal 'it\'s\n'.
        mWebView.loadUrl("javascript:nativeCallBack('"+escapeJs(String.valueOf(mRequest.getCallId()))+"','"+escapeJs(String.valueOf(mRequest.getAction()))+"','"+escapeJs(data)+"')");
    }

    // Keeps the value inside the single-quoted JS string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the escapes added by the later replacements are not
        // doubled again.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
