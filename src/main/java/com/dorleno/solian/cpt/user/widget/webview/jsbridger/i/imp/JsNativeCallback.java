/*
 * NativeCallback implementation whose result method neither reads the request nor invokes the
 * given CallBackFunction.
 */
package com.dorleno.solian.cpt.user.widget.webview.jsbridger.i.imp;

import com.dorleno.solian.cpt.user.entity.H5RequestBean;
import com.dorleno.solian.cpt.user.widget.webview.jsbridger.i.CallBackFunction;
import com.dorleno.solian.cpt.user.widget.webview.jsbridger.i.NativeCallback;

public class JsNativeCallback implements NativeCallback {
    @Override
    public void result(H5RequestBean req, CallBackFunction function) {
    }
}
