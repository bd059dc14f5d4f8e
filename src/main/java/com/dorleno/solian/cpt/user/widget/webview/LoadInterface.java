/*
 * Callbacks through which JsLoadWebView reports load progress and finished pages to its listener.
 */
package com.dorleno.solian.cpt.user.widget.webview;

import com.tencent.smtt.sdk.WebView;

public interface LoadInterface {
    void onPageFinished(WebView webView, String s) ;
    void onProgressChanged(WebView webView, int newProgress) ;
}
