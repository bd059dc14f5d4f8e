/*
 * Shows the logged-in user's phone, WeChat binding and real-name verification status, and lets the
 * user bind WeChat or open a verification screen. Each onResume runs updateUi, which reads the
 * saved user from CrashUtils, caches it in autoLoginBean and refreshes the three rows; onClick
 * then routes taps using that cached user. For WeChat binding, the activity passes itself as
 * listener to MobUtils.loginWeChat, and onComplete turns the returned profile into a
 * WeChatLoginBean for bindWeChat. bindWeChat posts the profile to accountBind; an ok response
 * saves the returned user and runs updateUi again. onDestroy cancels a pending bind and removes
 * the MobUtils listener.
 */
package com.dorleno.solian.cpt.user.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.blankj.utilcode.util.BarUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorleno.common.utils.UIUtils;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.entity.AutoLoginBean;
import com.dorleno.solian.cpt.user.entity.WeChatLoginBean;
import com.dorleno.solian.cpt.user.net.ApiService.LoginService;
import com.dorleno.solian.cpt.user.net.JsApiResult;
import com.dorleno.solian.cpt.user.net.SignInterceptor;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.dorleno.solian.cpt.user.utils.mob.MobUtils;
import com.dorleno.solian.cpt.user.widget.ActionBar;
import com.dorleno.solian.cpt.user.widget.MenuView;
import com.dorleno.track.PluginAgent;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.CustomRequest;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import retrofit2.converter.gson.GsonConverterFactory;

public class EditInfoActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    private ActionBar cpt_user_action_bar;

    private MenuView cpt_user_bind_phone;
    private MenuView cpt_user_bind_wx;
    private MenuView cpt_user_bind_id_card;

    /**
     * Holds the subscription of the most recent bind request so onDestroy can cancel it; it stays
     * null until bindWeChat runs.
     */
    private Disposable disposable;
    /**
     * Rebuilt on every bindWeChat call; the service and the URL parameter map both come from this
     * same instance.
     */
    private CustomRequest request;

    /**
     * Set only by updateUi when a user is logged in. onClick ignores taps while it is not set.
     */
    private AutoLoginBean autoLoginBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpt_user_activity_edit_info);

        initView();
    }

    private void initView() {
        BarUtils.setStatusBarLightMode(getWindow(), true);

        cpt_user_action_bar = findViewById(R.id.cpt_user_action_bar);
        cpt_user_action_bar.setTitle("编辑资料");
        cpt_user_action_bar.setLeftActionButton(R.mipmap.cpt_user_ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginAgent.onClick(v);
                finish();
            }
        });

        cpt_user_bind_phone = findViewById(R.id.cpt_user_bind_phone);
        cpt_user_bind_phone.setHeadDes("手机号");
        // This text only remains if no user is logged in, because updateUi overwrites it with the
        // saved user's phone.
        cpt_user_bind_phone.setRightDes("12345678901", Color.parseColor("#999999"));

        cpt_user_bind_wx = findViewById(R.id.cpt_user_bind_wx);
        cpt_user_bind_wx.setHeadDes("微信");
        cpt_user_bind_wx.setTipDes("未绑定", 0, Color.parseColor("#999999"));
        cpt_user_bind_wx.setOnClickListener(this);

        cpt_user_bind_id_card = findViewById(R.id.cpt_user_bind_id_card);
        cpt_user_bind_id_card.setHeadDes("实名认证");
        cpt_user_bind_id_card.setTipDes("未认证", 0, Color.parseColor("#999999"));
        cpt_user_bind_id_card.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshing on every resume picks up changes saved by other screens. For example,
        // IdentifiedActivity saves authentication 1 and finishes, and this row then shows the
        // verified text on return.
        updateUi();
    }

    private void updateUi() {
        // When no user is logged in the rows keep their initView defaults and autoLoginBean is not
        // reassigned.
        if (!CrashUtils.isLogin()) return;

        autoLoginBean = CrashUtils.getUser();
        cpt_user_bind_phone.setRightDes(autoLoginBean.getPhone(), Color.parseColor("#999999"));

        if (autoLoginBean.isBindWeChat()) {
            cpt_user_bind_wx.setRightDes("已绑定", Color.parseColor("#999999"));
            // Once bound, the row stops taking taps; onClick also re-checks isBindWeChat before
            // starting authorization.
            cpt_user_bind_wx.setClickable(false);
        } else {
            cpt_user_bind_wx.setTipDes("未绑定", 0, Color.parseColor("#999999"));
        }

        if (autoLoginBean.isAuth()) {
            cpt_user_bind_id_card.setTipDes("已认证", 0, Color.parseColor("#999999"));
        } else {
            cpt_user_bind_id_card.setTipDes("未认证", 0, Color.parseColor("#999999"));
        }
    }

    @Override
    public void onClick(View view) {
        PluginAgent.onClick(view);
        int id = view.getId();
        if (autoLoginBean == null) return;
        // Verified users go to IdentifyInfoActivity, which only displays the stored name and ID;
        // all others go to IdentifiedActivity to submit them.
        if (R.id.cpt_user_bind_id_card == id) {
            if (autoLoginBean.isAuth()) {
                startActivity(new Intent(this, IdentifyInfoActivity.class));
            } else {
                startActivity(new Intent(this, IdentifiedActivity.class));
            }
        } else if (R.id.cpt_user_bind_wx == id) {
            if (!autoLoginBean.isBindWeChat()) {
                //绑定流程
                MobUtils.instance().loginWeChat(this);
            }
        }
    }


    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        UIUtils.toast("微信授权成功");

        try {
            // The SDK result map is serialised to JSON and parsed back so its keys fill the
            // matching WeChatLoginBean fields. If parsing throws, the error is only printed and no
            // bind request is sent.
            WeChatLoginBean weChatLoginBean = new Gson().fromJson(new Gson().toJson(hashMap), WeChatLoginBean.class);
            bindWeChat(weChatLoginBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        UIUtils.toast("微信授权失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        UIUtils.toast("微信授权退出");
    }

    public void bindWeChat(WeChatLoginBean weChatLoginBean) {
        // Builds a one-off request with its own Gson converter and the SignInterceptor. Sex goes
        // through String.valueOf, and country and city are joined with "" to turn them into text,
        // so a null value would be sent as the word "null".
        request = EasyHttp.custom()
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .addInterceptor(new SignInterceptor())
                .params("openId", weChatLoginBean.getOpenid())
                .params("bindType", "WEIXIN")
                .params("avator", weChatLoginBean.getHeadimgurl())
                .params("sex", String.valueOf(weChatLoginBean.getSex()))
                .params("nickName", weChatLoginBean.getNickname())
                .params("country", weChatLoginBean.getCountry() + "")
                .params("province", weChatLoginBean.getProvince())
                .params("city", weChatLoginBean.getCity() + "")
                .params("lang", weChatLoginBean.getLanguage())
                .build();

        LoginService source = request.create(LoginService.class);
        // The request's own URL parameter map is handed to accountBind as its argument. The server
        // message is toasted whatever the outcome, but the user is saved and the rows redrawn only
        // when isOk is true.
        disposable = request.call(source.accountBind(request.getParams().urlParamsMap))
                .subscribe(new Consumer<JsApiResult<AutoLoginBean>>() {
                    @Override
                    public void accept(@NonNull JsApiResult<AutoLoginBean> baseObjRsp) throws Exception {
                        //保存用户信息
                        UIUtils.toast(baseObjRsp.getMsg());
                        if (baseObjRsp.isOk()) {
                            CrashUtils.saveUser(baseObjRsp.getData());
                            updateUi();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.i("cpt_user", throwable.getMessage());
                        UIUtils.toast(throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The check is needed because disposable is null when no bind was ever started.
        if (disposable != null) {
            EasyHttp.cancelSubscription(disposable);
        }

        MobUtils.instance().removeListener();
    }
}
