/*
 * Single-method callback that hands a string result back to its caller.
 */
package com.dorleno.solian.cpt.user.widget.webview.jsbridger.i;

public interface CallBackFunction {
    void onCallBack(String data);
}
