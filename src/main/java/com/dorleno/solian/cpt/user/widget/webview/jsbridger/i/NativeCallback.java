/*
 * Receives an H5RequestBean and the CallBackFunction used to reply to that request.
 */
package com.dorleno.solian.cpt.user.widget.webview.jsbridger.i;

import com.dorleno.solian.cpt.user.entity.H5RequestBean;

public interface NativeCallback {
    public void result(H5RequestBean req, CallBackFunction function);
}
