/*
 * Stand-in for Geetest's com.geetest.sdk.Bind.GT3GeetestUtilsBind (the Geetest captcha service and
 * its dialog are not rebuilt). The captcha passes at once, as if the user had solved it:
 * getGeetest(...) asks the listener gt3SetIsCustom() and, later on the main looper, answers
 * gt3GetDialogResult(true, json) when it is custom (gt3GetDialogResult(json) otherwise), where json
 * holds geetest_challenge (the "challenge" given by gtSetApi1Json), geetest_validate and
 * geetest_seccode (fresh random hex). gt3TestFinish() ends it as passed: the GTCallBack set by
 * setGtCallBack (before or after) then runs on the main looper. gt3TestClose() closes it; a
 * callback set afterwards does not run.
 */
package com.geetest.sdk.Bind;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.geetest.sdk.GTCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GT3GeetestUtilsBind {

    private final Handler main = new Handler(Looper.getMainLooper());

    private JSONObject api1Json;

    private boolean finished;

    private GTCallBack gtCallBack;

    public GT3GeetestUtilsBind(Context context) {
    }

    // No dialog, web view or request here: the settings below change nothing.

    public void setDebug(boolean debug) {
    }

    public void setTimeout(int timeout) {
    }

    public void setWebviewTimeout(int webviewTimeout) {
    }

    /**
     * Opens the (here invisible) captcha dialog in its loading state.
     */
    public void showLoadingDialog(Context context, String language) {
        finished = false;
        gtCallBack = null;
    }

    public void setDialogTouch(boolean dialogTouch) {
    }

    public void gtSetApi1Json(JSONObject json) {
        api1Json = json;
    }

    public void getGeetest(Context context, String api1Url, String api2Url, String language,
                           final GT3GeetestBindListener listener) {
        finished = false;
        gtCallBack = null;
        final boolean custom = listener.gt3SetIsCustom();
        final String challenge = api1Json != null ? api1Json.optString("challenge") : "";
        main.post(new Runnable() {
            @Override
            public void run() {
                String validate = UUID.randomUUID().toString().replace("-", "");
                JSONObject result = new JSONObject();
                try {
                    result.put("geetest_challenge", challenge);
                    result.put("geetest_validate", validate);
                    result.put("geetest_seccode", validate + "|" + UUID.randomUUID().toString().replace("-", ""));
                } catch (JSONException e) {
                    listener.gt3DialogOnError(e.getMessage());
                    return;
                }
                if (custom) {
                    listener.gt3GetDialogResult(true, result.toString());
                } else {
                    listener.gt3GetDialogResult(result.toString());
                }
            }
        });
    }

    public void gt3TestFinish() {
        finished = true;
        runCallBack();
    }

    public void gt3TestClose() {
        finished = false;
        gtCallBack = null;
    }

    public void setGtCallBack(GTCallBack callBack) {
        gtCallBack = callBack;
        runCallBack();
    }

    private void runCallBack() {
        if (!finished || gtCallBack == null) {
            return;
        }
        final GTCallBack callBack = gtCallBack;
        // The dialog closes once the callback is on its way.
        finished = false;
        gtCallBack = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onCallBack();
            }
        });
    }
}
