/*
 * Stand-in for Geetest's com.geetest.sdk.GTCallBack (the Geetest captcha service is not rebuilt):
 * run once the passed captcha has closed.
 */
package com.geetest.sdk;

public interface GTCallBack {

    void onCallBack();
}
