/*
 * Handles callbacks from the Geetest GT3 bind SDK for a login captcha, and most of them only log.
 * When the custom dialog reports a result with channel true, the challenge, validate and seccode
 * fields are read from its JSON and posted to the verifyLogin endpoint through EasyHttp. A
 * "success" status finishes the SDK flow and registers a GTCallBack that notifies the caller's
 * Callback. Any other status, a request error, or channel false closes the captcha instead.
 */
package com.dorleno.solian.cpt.user.callback;

import android.util.Log;

import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.geetest.sdk.GTCallBack;
import com.dorleno.common.utils.UIUtils;
import com.dorleno.solian.cpt.user.entity.VerifyLoginBean;
import com.dorleno.solian.cpt.user.net.JsApiResult;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallClazzProxy;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GeetListener extends GT3GeetestBindListener {

    private static final String TAG = "Geetest";
    /**
     * SDK helper, kept so the captcha can be finished or closed once the server answers.
     */
    private GT3GeetestUtilsBind gt3GeetestUtils;
    /**
     * Told only after the server reports success. May be null, in which case success is silent.
     */
    private Callback callback;

    public GeetListener(GT3GeetestUtilsBind gt3GeetestUtils, Callback callback){
        this.gt3GeetestUtils = gt3GeetestUtils;
        this.callback = callback;
    }

    @Override
    public void gt3CloseDialog(int num) {
        Log.i(TAG, "gt3CloseDialog-->num: "+num);
    }

    @Override
    public Map<String, String> gt3CaptchaApi1() {
        Log.i(TAG, "gt3CaptchaApi1");
        Map<String,String> ret = new HashMap<>();
        ret.put("time", ""+System.currentTimeMillis());
        return ret;
    }

    @Override
    public void gt3FirstResult(JSONObject result) {
        Log.i(TAG, "gt3FirstResult-->"+result);
    }

    /**
     * dialog准备就绪
     */
    @Override
    public void gt3DialogReady() {
        Log.i(TAG, "gt3DialogReady");
    }

    /**
     * 统计信息
     */
    @Override
    public void gt3GeetestStatisticsJson(JSONObject result) {
        Log.i(TAG, "gt3GeetestStatisticsJson-->"+result);
    }

    /**
     * 是否自定义外部验证
     */
    @Override
    public boolean gt3SetIsCustom() {
        Log.i(TAG, "gt3SetIsCustom");
        return true;
    }

    /**
     * 外部验证dialog返回的结果
     */
    @Override
    public void gt3GetDialogResult(String result) {
        Log.i(TAG, "gt3GetDialogResult-->"+result);
    }

    /**
     * 自定义二次验证
     */
    @Override
    public void gt3GetDialogResult(boolean channel, String result) {
        Log.i(TAG, "gt3GetDialogResult-->status: "+channel+"result: "+result);

        // When channel is false the captcha is closed and the server is never contacted.
        if(channel){
            try{
                // getString throws JSONException if any of the three keys is missing. The catch
                // below then only prints the trace, and no request is sent.
                JSONObject obj = new JSONObject(result);
                Map<String,String> ret = new HashMap<>();
                ret.put("challenge", obj.getString("geetest_challenge"));
                ret.put("validate",obj.getString("geetest_validate"));
                ret.put("seccode",obj.getString("geetest_seccode"));
                requestApi2(obj);

            }catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            gt3GeetestUtils.gt3TestClose();
        }
    }

    /**
     * Reads the three fields again and throws before any request is built if one is absent.
     */
    private void requestApi2(JSONObject obj) throws Exception {
            EasyHttp.post("app/soulian/geetest/verifyLogin")
                    .params("challenge", obj.getString("geetest_challenge"))
                    .params("validate",obj.getString("geetest_validate"))
                    .params("seccode",obj.getString("geetest_seccode"))
                    .execute(new CallClazzProxy<JsApiResult<VerifyLoginBean>, VerifyLoginBean>(VerifyLoginBean.class) {
                    })
                    .subscribe(new BaseSubscriber<VerifyLoginBean>() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onNext(VerifyLoginBean verifyLoginBean) {
                            super.onNext(verifyLoginBean);
                            // The constant is compared first, so a null status counts as failure
                            // instead of throwing.
                            if("success".equals(verifyLoginBean.getStatus())){
                                //gt3 finish
                                gt3GeetestUtils.gt3TestFinish();
                                // The caller's Callback runs from the SDK's onCallBack after
                                // gt3TestFinish, not directly here.
                                gt3GeetestUtils.setGtCallBack(new GTCallBack() {
                                    @Override
                                    public void onCallBack() {
                                        if(callback!=null){
                                            callback.success();
                                        }
                                    }
                                });
                            }else{
                                gt3GeetestUtils.gt3TestClose();
                            }

                        }

                        @Override
                        public void onError(ApiException e) {
                            gt3GeetestUtils.gt3TestClose();
                            UIUtils.toast(e.getMessage());
                        }
                    });
    }

    @Override
    public Map<String, String> gt3SecondResult() {
        Log.i(TAG, "gt3SecondResult");
        Map<String,String> param = new HashMap<>();
        param.put("test","test");
        return param;
    }

    /**
     * 开启gtDialog后出现错误
     * @param error 返回的error
     */
    @Override
    public void gt3DialogOnError(String error) {
        Log.i(TAG, "gt3DialogOnError-->"+error);
    }

    @Override
    public void gt3DialogSuccessResult(String result) {
    }

    /**
     * Implemented by the login screen so it can continue once the server has accepted the captcha.
     */
    public interface Callback{
        void success();
    }

}
