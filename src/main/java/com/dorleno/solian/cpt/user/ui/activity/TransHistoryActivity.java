/*
 * Shows the trade record page in a bridged web view and answers its native calls. The page's
 * sendApi action makes this activity fetch one page of trade records and send the whole result
 * back as JSON. The trackApi action is forwarded to TrackerHelper, and any other action is
 * ignored.
 */
package com.dorleno.solian.cpt.user.ui.activity;

import android.os.Bundle;

import com.google.gson.Gson;
import com.dorleno.common.utils.UIUtils;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.entity.H5RequestBean;
import com.dorleno.solian.cpt.user.entity.TransRecordBean;
import com.dorleno.solian.cpt.user.net.ApiService.LoginService;
import com.dorleno.solian.cpt.user.net.JsApiResult;
import com.dorleno.solian.cpt.user.net.JsRequest;
import com.dorleno.solian.cpt.user.ui.web.BaseWebViewActivity;
import com.dorleno.solian.cpt.user.utils.tracker.TrackerHelper;
import com.dorleno.solian.cpt.user.widget.webview.jsbridger.i.CallBackFunction;
import com.dorleno.solian.cpt.user.widget.webview.jsbridger.i.NativeCallback;
import com.zhouyou.http.request.CustomRequest;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class TransHistoryActivity extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpt_user_activity_web);
        setActionBar("交易记录");
        initWebView();
        mJsLoadWebView.loadUrl("https://cdn.example/app/templates/trading_record.html");
        mJsLoadWebView.setJsCallback(new NativeCallback() {
            @Override
            public void result(H5RequestBean message, CallBackFunction
                    function) {
                if ("sendApi".equals(message.getAction())) {
                    getTransHistory(message, function);
                } else if ("trackApi".equals(message.getAction())) {
                    TrackerHelper.sendTracker(message);
                }
            }
        });
    }

    private void getTransHistory(H5RequestBean message, CallBackFunction function) {
        CustomRequest request = JsRequest.getRequest();
        // The page must supply pageNo in its params; the toString value of pageNo is sent as the
        // page to fetch.
        request.call(request.create(LoginService.class).tradeRecord(message.getParams().get("pageNo").toString()))
                .subscribe(new Consumer<JsApiResult<ArrayList<TransRecordBean>>>() {

                    @Override
                    public void accept(JsApiResult<ArrayList<TransRecordBean>> jsApiResult) throws Exception {
                        // The page gets the full result, including the failure code and message,
                        // and the toast appears only on failure.
                        function.onCallBack(new Gson().toJson(jsApiResult));
                        if (!jsApiResult.isOk()) {
                            UIUtils.toast(jsApiResult.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a transport error the page receives an empty JSON object instead of a
                        // result.
                        function.onCallBack("{}");
                    }
                });
    }
}
