/*
 * Stand-in for Geetest's com.geetest.sdk.Bind.GT3GeetestBindListener (the Geetest captcha service
 * is not rebuilt): the hooks the captcha calls; each does nothing unless overridden.
 * GT3GeetestUtilsBind says which ones the stand-in calls.
 */
package com.geetest.sdk.Bind;

import org.json.JSONObject;

import java.util.Map;

public abstract class GT3GeetestBindListener {

    public void gt3CloseDialog(int num) {
    }

    public Map<String, String> gt3CaptchaApi1() {
        return null;
    }

    public void gt3FirstResult(JSONObject result) {
    }

    public void gt3DialogReady() {
    }

    public void gt3GeetestStatisticsJson(JSONObject result) {
    }

    /**
     * true: the app verifies the result itself through gt3GetDialogResult(boolean, String).
     */
    public boolean gt3SetIsCustom() {
        return false;
    }

    public void gt3GetDialogResult(String result) {
    }

    public void gt3GetDialogResult(boolean status, String result) {
    }

    public Map<String, String> gt3SecondResult() {
        return null;
    }

    public void gt3DialogOnError(String error) {
    }

    public void gt3DialogSuccessResult(String result) {
    }
}
