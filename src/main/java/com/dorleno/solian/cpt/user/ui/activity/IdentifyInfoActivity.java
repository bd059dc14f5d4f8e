/*
 * Read-only screen that shows the verified user's real name and ID number. initView sets both rows
 * blank and then calls getIdentifyInfo, which sends identityInfo through a JsRequest. An ok
 * response fills both rows; any other result toasts the server message, and a transport error is
 * printed and toasted. onDestroy cancels the request if it is still running.
 */
package com.dorleno.solian.cpt.user.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.dorleno.common.utils.UIUtils;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.entity.IdentityBean;
import com.dorleno.solian.cpt.user.net.ApiService.LoginService;
import com.dorleno.solian.cpt.user.net.JsApiResult;
import com.dorleno.solian.cpt.user.net.JsRequest;
import com.dorleno.solian.cpt.user.widget.ActionBar;
import com.dorleno.solian.cpt.user.widget.MenuView;
import com.dorleno.track.PluginAgent;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.CustomRequest;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class IdentifyInfoActivity extends BaseActivity {

    private ActionBar cpt_user_action_bar;

    private MenuView cpt_user_bind_user_name;
    private MenuView cpt_user_bind_id_card;

    private Disposable disposable;
    private CustomRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpt_user_activity_verify_info);

        initView();
    }


    private void initView() {
        cpt_user_action_bar = findViewById(R.id.cpt_user_action_bar);
        cpt_user_action_bar.setTitle("已实名认证");
        cpt_user_action_bar.setLeftActionButton(R.mipmap.cpt_user_ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginAgent.onClick(v);
                finish();
            }
        });

        cpt_user_bind_user_name = findViewById(R.id.cpt_user_bind_user_name);
        cpt_user_bind_user_name.setHeadDes("姓名");
        // Rows start empty so that nothing shows until the server response fills them.
        cpt_user_bind_user_name.setRightDes("", Color.parseColor("#999999"));

        cpt_user_bind_id_card = findViewById(R.id.cpt_user_bind_id_card);
        cpt_user_bind_id_card.setHeadDes("身份证号");
        cpt_user_bind_id_card.setRightDes("", Color.parseColor("#999999"));

        getIdentifyInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (disposable != null) {
            EasyHttp.cancelSubscription(disposable);
        }
    }

    private void getIdentifyInfo() {
        // A fresh request from JsRequest is created for every call and kept in the field along
        // with its subscription.
        request = JsRequest.getRequest();
        LoginService loginService = request.create(LoginService.class);
        disposable = request.call(loginService.identityInfo()).subscribe(new Consumer<JsApiResult<IdentityBean>>() {
            @Override
            public void accept(JsApiResult<IdentityBean> identityBeanJsApiResult) throws Exception {
                if (identityBeanJsApiResult.isOk()) {
                    // The leading "" turns both values into text; a null field would show as the
                    // word "null".
                    cpt_user_bind_user_name.setRightDes("" + identityBeanJsApiResult.getData().getRealName(), Color.parseColor("#999999"));
                    cpt_user_bind_id_card.setRightDes("" + identityBeanJsApiResult.getData().getIdNumber(), Color.parseColor("#999999"));
                } else {
                    UIUtils.toast(identityBeanJsApiResult.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Transport errors are printed and toasted.
                System.out.println(new Gson().toJson(throwable.getMessage()));
                UIUtils.toast(throwable.getMessage());
            }
        });
    }

}
