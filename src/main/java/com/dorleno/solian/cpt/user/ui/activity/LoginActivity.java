/*
 * Shows the login screen and drives two sign-in paths: a phone path that hands off to
 * BindPhoneActivity, and a WeChat path that authorizes through MobUtils, receives the profile in
 * onComplete and posts it to the login API in weChatLogin. A successful server login records the
 * user, asks the host to open the main screen and closes this activity. The server's unbound-phone
 * code instead forwards the WeChat profile to BindPhoneActivity. The pending login request is held
 * in disposable so that onDestroy can cancel it, alongside removing the MobUtils listener.
 */
package com.dorleno.solian.cpt.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.google.gson.Gson;
import com.dorleno.common.utils.UIUtils;
import com.dorleno.solian.cpt.user.CptHelper;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.entity.AutoLoginBean;
import com.dorleno.solian.cpt.user.entity.WeChatLoginBean;
import com.dorleno.solian.cpt.user.net.ApiService.LoginService;
import com.dorleno.solian.cpt.user.net.JsApiResult;
import com.dorleno.solian.cpt.user.net.JsRequest;
import com.dorleno.solian.cpt.user.net.SignInterceptor;
import com.dorleno.solian.cpt.user.ui.web.ReadH5Activity;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.dorleno.solian.cpt.user.utils.Constant;
import com.dorleno.solian.cpt.user.utils.JsApiException;
import com.dorleno.solian.cpt.user.utils.mob.MobUtils;
import com.dorleno.track.PluginAgent;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.CustomRequest;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    private ImageView cpt_user_im_close;
    private LinearLayout cpt_user_btn_wx_login;
    private TextView cpt_user_btn_protocol;
    private RelativeLayout cpt_user_btn_tel_login;
    private String callId;

    /**
     * These values are compared against the resultCode, not the requestCode, in onActivityResult,
     * and either one closes this screen.
     */
    public static final int REQUEST_CODE_LOGIN_SUCCESS = 0x10;
    public static final int REQUEST_CODE_PHONE_CANCEL = 0x11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpt_user_activity_login);

        initView();
        // When the screen is started through a CC component call, the caller gets its success
        // result as soon as the screen opens, not after a login completes.
        callId = getIntent().getStringExtra("callId");
        if (callId != null) {
            CC.sendCCResult(callId, CCResult.success());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the login screen open.
        if (resultCode == REQUEST_CODE_LOGIN_SUCCESS || resultCode == REQUEST_CODE_PHONE_CANCEL) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a late login response from calling finish or startActivity on a
        // destroyed activity.
        if (disposable != null) {
            EasyHttp.cancelSubscription(disposable);
        }
        MobUtils.instance().removeListener();
    }

    private void initView() {
        cpt_user_im_close = findViewById(R.id.cpt_user_im_close);
        cpt_user_btn_wx_login = findViewById(R.id.cpt_user_btn_wx_login);
        cpt_user_btn_protocol = findViewById(R.id.cpt_user_btn_protocol);
        cpt_user_btn_tel_login = findViewById(R.id.cpt_user_btn_tel_login);

        cpt_user_im_close.setOnClickListener(this);
        cpt_user_btn_wx_login.setOnClickListener(this);
        cpt_user_btn_protocol.setOnClickListener(this);
        cpt_user_btn_tel_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view wired in initView is reported to the tracking agent before the click is
        // dispatched.
        PluginAgent.onClick(v);
        if (v.getId() == R.id.cpt_user_im_close){
            finish();
        } else if (v.getId() == R.id.cpt_user_btn_tel_login) {
            loginPhone();
        } else if (v.getId() == R.id.cpt_user_btn_wx_login) {
            loginWx();
        } else if (v.getId() == R.id.cpt_user_btn_protocol) {
            Intent intent = new Intent(this, ReadH5Activity.class);
            intent.putExtra("title","用户协议");
            intent.putExtra("webUrl","https://cdn.example/app/templates/agreement.html");
            startActivity(intent);
        }
    }

    /**
     * 微信授权登录
     */
    private void loginWx() {
        // Passes this activity, which implements PlatformActionListener; onDestroy later calls
        // removeListener on the same MobUtils instance.
        MobUtils.instance().loginWeChat(this);
    }

    /**
     * 手机号授权登录
     */
    private void loginPhone() {
        Intent intent = new Intent(this, BindPhoneActivity.class);
        intent.putExtra("loginType", Constant.LOGIN_TYPE_TEL);
        // Request code 0 is passed and finish runs right after, so this screen closes as soon as
        // the phone screen starts.
        startActivityForResult(intent,0);
        finish();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        UIUtils.toast("微信授权成功");
        try {
            // Round-trips the SDK's map through JSON so that Gson can fill WeChatLoginBean from
            // matching keys. A parse failure is only printed, and no login request is sent.
            chatLoginBean = new Gson().fromJson(new Gson().toJson(hashMap), WeChatLoginBean.class);
             weChatLogin(chatLoginBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        UIUtils.toast("微信授权失败");
        Log.i("cpt_user","wechat onError:"+action+";msg:"+throwable.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int action) {
        UIUtils.toast("微信授权退出");
        Log.i("cpt_user","wechat onCancel:"+action);
    }

    private WeChatLoginBean chatLoginBean;
    private Disposable disposable;

    /**
     * 不用通过短信登录验证
     */
    public void weChatLogin(WeChatLoginBean wechatLogin) {
        // The request is signed by SignInterceptor. Province is always sent empty, while the other
        // fields come from the WeChat profile.
        CustomRequest request = JsRequest.getRequest()
                // 添加签名拦截器
                .addInterceptor(new SignInterceptor())
                .params("openId",wechatLogin.getOpenid())
                .params("loginType","WEIXIN")
                .params("avator",wechatLogin.getHeadimgurl())
                .params("sex",wechatLogin.getSex()+"")
                .params("nickName",wechatLogin.getNickname())
                .params("country",wechatLogin.getCountry()+"")
                .params("province","")
                .params("city",wechatLogin.getCity()+"")
                .params("lang",wechatLogin.getLanguage())
                .build();
        LoginService userApiService = request.create(LoginService.class);
        // Kept in the field so that onDestroy can cancel it.
        disposable = request.call(userApiService
                .login(request.getParams().urlParamsMap))
                .subscribe(new Consumer<JsApiResult<AutoLoginBean>>() {
                    @Override
                    public void accept(@NonNull JsApiResult<AutoLoginBean> jsApiResult) throws Exception {
                        // The server message is toasted for every response, whether it succeeds or
                        // fails.
                        UIUtils.toast(jsApiResult.getMsg());
                        if (jsApiResult.isOk()) {
                            // The steps run in this order: analytics sign-in with the user id,
                            // close this screen, persist the user through CrashUtils, then ask the
                            // host to open the main screen.
                            MobclickAgent.onProfileSignIn(jsApiResult.getData().getUserId());
                            finish();
                            CrashUtils.saveUser(jsApiResult.getData());
                            CptHelper.sendActionOpenMain();
                        } else {
                            // Only the unbound-phone code gets a follow-up; any other failure code
                            // leaves the user here after the toast.
                            if (jsApiResult.getCode() == JsApiException.EXCEPTION_CODE_UNBIND_PHONE) {
                                //走去绑定手机号界面
                                Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                                intent.putExtra("loginType", Constant.LOGIN_TYPE_WX);
                                // BindPhoneActivity receives the whole authorized profile together
                                // with the WeChat login type.
                                intent.putExtra("wechat_result", wechatLogin);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Failures of the request itself arrive here; the screen stays open, so
                        // the user can tap the WeChat button again.
                        Log.i("cpt_user",throwable.getMessage());
                        UIUtils.toast("当前网络不稳定，请稍后重试");
                    }
                });
    }
}
