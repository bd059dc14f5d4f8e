/*
 * Screen that takes a phone number, a verification code and an optional invite code. Depending on
 * the loginType intent extra, it either binds the phone to a WX-profile account or logs in by
 * phone. Requesting a code runs a captcha first: startCaptcha fetches captcha parameters, the
 * captcha helper checks the user, and only its success calls sendVerCode, which starts a 60-second
 * button countdown. After a successful bind or login, the user is saved, the result code is set,
 * the screen closes and CptHelper is told of the login. Each network call keeps its Disposable so
 * onDestroy can cancel it.
 */
package com.dorleno.solian.cpt.user.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.dorleno.common.utils.UIUtils;
import com.dorleno.solian.cpt.user.CptHelper;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.callback.GeetListener;
import com.dorleno.solian.cpt.user.entity.AutoLoginBean;
import com.dorleno.solian.cpt.user.entity.StartCaptchaBean;
import com.dorleno.solian.cpt.user.entity.VerifyBean;
import com.dorleno.solian.cpt.user.entity.WeChatLoginBean;
import com.dorleno.solian.cpt.user.net.JsApiResult;
import com.dorleno.solian.cpt.user.ui.web.ReadH5Activity;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.dorleno.solian.cpt.user.utils.Constant;
import com.dorleno.solian.cpt.user.utils.glide.GlideCircleTransform;
import com.dorleno.solian.cpt.user.utils.mob.MobUtils;
import com.dorleno.track.PluginAgent;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.CallClazzProxy;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.subsciber.BaseSubscriber;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText cpt_user_et_phone;
    private EditText cpt_user_et_ver_code;
    private EditText cpt_user_et_ivt;
    private Button cpt_user_btn_login;
    private TextView cpt_user_btn_protocol;
    private TextView cpt_user_btn_ver;
    private ImageView cpt_user_im_close;
    /**
     * Countdown that locks the code button for 60 seconds after a code request; it is created in
     * initView.
     */
    private TimeCount mTimer;
    /**
     * phone and verCode are refreshed by TextChangeListener on every edit, while bindPhone and
     * login read the input fields directly.
     */
    private String phone;
    private String verCode;
    private String ivtCode;
    /**
     * Handles for the code request, the bind request and the login request, all cancelled in
     * onDestroy.
     */
    private Disposable disposable, disposableBindPhone, disposableLogin;
    private Disposable startCaptchaDis;
    private Observable<VerifyBean> observable;
    private GT3GeetestUtilsBind gt3GeetestUtils;
    private ImageView cpt_user_im_wx_head;
    private TextView cpt_user_tv_user_name;
    private LinearLayout cpt_user_tv_wx_lyt;
    private TextView cpt_user_tv_phone_lyt;
    private Intent intent;
    /**
     * Read from the intent in initData; LOGIN_TYPE_WX routes the login button to bindPhone, and
     * any other value routes it to login.
     */
    private int loginType;
    /**
     * Profile passed in under the wechat_result extra; only showLoginUi sets it, for the WX login
     * type, and bindPhone needs it.
     */
    private WeChatLoginBean weChatLoginBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpt_user_activity_bind_phone);
        // initView must run before initData, because showLoginUi in initData writes into the views
        // that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        cpt_user_im_close = findViewById(R.id.cpt_user_im_close);
        cpt_user_im_close.setOnClickListener(this);
        cpt_user_et_phone = findViewById(R.id.cpt_user_et_phone);
        cpt_user_et_phone.setFocusable(true);
        cpt_user_et_phone.setFocusableInTouchMode(true);
        cpt_user_et_phone.requestFocus();
        // Together with requestFocus on the phone field, this opens the keyboard on that field as
        // the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        cpt_user_et_ver_code = findViewById(R.id.cpt_user_et_ver_code);
        cpt_user_btn_ver = findViewById(R.id.cpt_user_btn_ver);
        cpt_user_btn_ver.setOnClickListener(this);
        cpt_user_et_ivt = findViewById(R.id.cpt_user_et_ivt);
        cpt_user_btn_login = findViewById(R.id.cpt_user_btn_login);
        cpt_user_btn_protocol = findViewById(R.id.cpt_user_btn_protocol);
        cpt_user_btn_protocol.setOnClickListener(this);

        cpt_user_btn_login.setOnClickListener(this);
        cpt_user_im_wx_head = findViewById(R.id.cpt_user_im_wx_head);
        cpt_user_im_wx_head.setOnClickListener(this);
        cpt_user_tv_user_name = findViewById(R.id.cpt_user_tv_user_name);
        cpt_user_tv_user_name.setOnClickListener(this);
        cpt_user_tv_wx_lyt = findViewById(R.id.cpt_user_tv_wx_lyt);
        cpt_user_tv_wx_lyt.setOnClickListener(this);
        cpt_user_tv_phone_lyt = findViewById(R.id.cpt_user_tv_phone_lyt);
        cpt_user_tv_phone_lyt.setOnClickListener(this);

        //监听输入框变化
        TextChangeListener textChangeListener = new TextChangeListener();
        // One watcher serves both fields, since the button state depends on both values together.
        cpt_user_et_ver_code.addTextChangedListener(textChangeListener);
        cpt_user_et_phone.addTextChangedListener(textChangeListener);
        // 60000 ms in total at 1000 ms steps, so the code button counts down once per second for a
        // minute.
        mTimer = new TimeCount(60000, 1000);

    }

    private void initData() {
        intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing extra gives 0; showLoginUi then changes neither layout unless one of the two
        // constants equals 0.
        loginType = intent.getIntExtra("loginType", 0);
        showLoginUi(loginType);

        //极验证初始化Bind
        gt3GeetestUtils = new GT3GeetestUtilsBind(this);
        gt3GeetestUtils.setDebug(false);
        // Both timeouts are in milliseconds: 15 s overall and 10 s for the web view.
        gt3GeetestUtils.setTimeout(15 * 1000);
        gt3GeetestUtils.setWebviewTimeout(10 * 1000);
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the tracking agent before dispatching on the view id.
        PluginAgent.onClick(v);
        if (v.getId() == R.id.cpt_user_btn_login) {
            // The WX type binds a phone to that profile; every other type logs in with the phone
            // alone.
            if (loginType == Constant.LOGIN_TYPE_WX) {
                bindPhone();
            } else
                login();
        } else if (v.getId() == R.id.cpt_user_im_close) {
            finish();
        } else if (v.getId() == R.id.cpt_user_btn_ver) {
            startCaptcha();
        } else if (v.getId() == R.id.cpt_user_btn_protocol) {
            // Opens the user agreement page in ReadH5Activity, passing its title and page address
            // as extras.
            Intent intent = new Intent(this, ReadH5Activity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("webUrl", "https://cdn.example/app/templates/agreement.html");
            startActivity(intent);
        }
    }

    /**
     * Posts the WX profile together with phone, code and invite code to the account-binding path.
     * An empty phone or code stops with a toast before any request is made, while the invite code
     * is sent even when empty.
     */
    private void bindPhone() {
        String phone = cpt_user_et_phone.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String verCode = cpt_user_et_ver_code.getText().toString().trim();
        if (TextUtils.isEmpty(verCode)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String ivtCode = cpt_user_et_ivt.getText().toString().trim();
        // getCountry() + "" and getCity() + "" turn those values into text, so a null becomes the
        // string "null", whereas province is passed as returned. The empty braces after
        // CallBackProxy make an anonymous subclass, which keeps its generic type arguments
        // readable through reflection at runtime.
        disposableBindPhone = EasyHttp.post("app/soulian/user/account_bind")
                .params("openId", weChatLoginBean.getOpenid())
                .params("loginType", "WEIXIN")
                .params("avator", weChatLoginBean.getHeadimgurl())
                .params("sex", String.valueOf(weChatLoginBean.getSex()))
                .params("nickName", weChatLoginBean.getNickname())
                .params("country", weChatLoginBean.getCountry() + "")
                .params("province", weChatLoginBean.getProvince())
                .params("city", weChatLoginBean.getCity() + "")
                .params("lang", weChatLoginBean.getLanguage())
                .params("bindType", "PHONE")
                .params("phone", phone)
                .params("verify", verCode)
                .params("inviteCode", ivtCode)
                .execute(new CallBackProxy<JsApiResult<AutoLoginBean>, AutoLoginBean>(new SimpleCallBack<AutoLoginBean>() {
                    @Override
                    public void onError(ApiException e) {
                        UIUtils.toast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(AutoLoginBean autoLoginBean) {
                        CrashUtils.saveUser(autoLoginBean);
                        // setResult comes before finish so the caller receives
                        // REQUEST_CODE_LOGIN_SUCCESS when this screen closes.
                        setResult(LoginActivity.REQUEST_CODE_LOGIN_SUCCESS);
                        finish();
                        // finish only schedules the close, so these CptHelper calls and the
                        // analytics sign-in still run inside this callback.
                        CptHelper.sendActionNotifyReg(autoLoginBean);
                        CptHelper.sendActionOpenMain();
                        MobclickAgent.onProfileSignIn(autoLoginBean.getUserId());

                    }
                }) {
                });
    }


    /**
     * Logs in at the login path with phone and code. Unlike bindPhone, it adds the invite code
     * only when it is non-empty. For the WX type the profile fields go along with loginType
     * WEIXIN; otherwise loginType is PHONE.
     */
    private void login() {
        String phone = cpt_user_et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String verCode = cpt_user_et_ver_code.getText().toString().trim();
        if (TextUtils.isEmpty(verCode)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String ivtCode = cpt_user_et_ivt.getText().toString().trim();
        PostRequest request = EasyHttp.post("app/soulian/login/login");
        if (this.loginType == Constant.LOGIN_TYPE_WX) {
            request
                    .params("openId", weChatLoginBean.getOpenid())
                    .params("loginType", "WEIXIN")
                    .params("avator", weChatLoginBean.getHeadimgurl())
                    .params("sex", String.valueOf(weChatLoginBean.getSex()))
                    .params("nickName", weChatLoginBean.getNickname())
                    .params("country", weChatLoginBean.getCountry() + "")
                    .params("province", "")
                    .params("city", weChatLoginBean.getCity() + "")
                    .params("lang", weChatLoginBean.getLanguage());
        } else {
            request.params("loginType", "PHONE");
        }
        if (!StringUtils.isEmpty(ivtCode)) {
            request.params("inviteCode", ivtCode);
        }
        // phone and verify are appended last for every type; subscribeWith returns the subscriber
        // itself, which is stored as the Disposable that onDestroy cancels.
        disposableLogin = request.params("phone", phone).params("verify", verCode)
                .execute(new CallClazzProxy<JsApiResult<AutoLoginBean>, AutoLoginBean>(AutoLoginBean.class) {
                })
                .subscribeWith(new BaseSubscriber<AutoLoginBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(ApiException e) {
                        UIUtils.toast(e.getMessage());
                        e.getCode();
                    }

                    @Override
                    public void onNext(AutoLoginBean loginBean) {
                        super.onNext(loginBean);
                        // Success records the sign-in with analytics under the returned user id,
                        // saves the user and closes with the success result, as bindPhone does.
                        MobclickAgent.onProfileSignIn(loginBean.getUserId());
                        CrashUtils.saveUser(loginBean);
                        setResult(LoginActivity.REQUEST_CODE_LOGIN_SUCCESS);
                        finish();
                        CptHelper.sendActionNotifyReg(loginBean);
                        CptHelper.sendActionOpenMain();
                    }
                });
    }

    /**
     * 获取验证码
     */

    private void startCaptcha() {
        // Only a trimmed phone of exactly 11 characters passes, and digits are not checked; for
        // example, a 10-digit number shows the format toast without any request.
        String phone = cpt_user_et_phone.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            // Shows the captcha helper's loading dialog before the parameter request starts;
            // onError closes it again with gt3TestClose.
            gt3GeetestUtils.showLoadingDialog(BindPhoneActivity.this, null);
            gt3GeetestUtils.setDialogTouch(false);
            startCaptchaDis = EasyHttp.post("app/soulian/geetest/startCaptcha")
                    .execute(new CallClazzProxy<JsApiResult<StartCaptchaBean>, StartCaptchaBean>(StartCaptchaBean.class) {
                    })
                    .subscribeWith(new BaseSubscriber<StartCaptchaBean>() {
                        @Override
                        public void onNext(StartCaptchaBean captchaBean) {
                            super.onNext(captchaBean);
                            // Rebuilds the server's success, gt and challenge values as a JSON
                            // object, the form that gtSetApi1Json takes, before getGeetest starts
                            // the challenge.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("success", captchaBean.getSuccess());
                                jsonObject.put("gt", captchaBean.getGt());
                                jsonObject.put("challenge", captchaBean.getChallenge());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            gt3GeetestUtils.gtSetApi1Json(jsonObject);
                            // Only a passed challenge reaches success, so a code is requested only
                            // after captcha verification.
                            gt3GeetestUtils.getGeetest(BindPhoneActivity.this, "app/soulian/geetest/startCaptcha", "app/soulian/geetest/verifyLogin", null, new GeetListener(gt3GeetestUtils, new GeetListener.Callback() {
                                @Override
                                public void success() {
                                    sendVerCode();
                                }
                            }));

                        }

                        @Override
                        public void onError(ApiException e) {
                            // Closes the helper's dialog so that a failed parameter fetch does not
                            // leave it on screen.
                            gt3GeetestUtils.gt3TestClose();
                            UIUtils.toast(e.getMessage());
                        }
                    });
        } else {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendVerCode() {
        // The phone is checked again because the field may have been edited while the captcha was
        // open.
        String phone = cpt_user_et_phone.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            // type LOGIN is sent for both the bind flow and the login flow.
            disposable = EasyHttp.post("app/soulian/user/verify")
                    .params("phone", phone)
                    .params("type", "LOGIN")
                    .execute(new SimpleCallBack<JsApiResult<VerifyBean>>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            // The countdown starts as soon as the request is sent, not on success.
                            // A failed request unlocks the button again in onError.
                            mTimer.start();
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                        }

                        @Override
                        public void onError(ApiException e) {
                            UIUtils.toast(e.getMessage());
                            // cancel does not call onFinish, so it is called here by hand to
                            // restore the button text and clickability at once.
                            mTimer.cancel();
                            mTimer.onFinish();
                        }

                        @Override
                        public void onSuccess(JsApiResult<VerifyBean> verifyBeanJsApiResult) {

                        }
                    });

        } else {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests and the countdown so their callbacks do not reach an activity
        // that is already destroyed.
        EasyHttp.cancelSubscription(disposableBindPhone);
        EasyHttp.cancelSubscription(disposable);
        EasyHttp.cancelSubscription(disposableLogin);
        EasyHttp.cancelSubscription(startCaptchaDis);
        mTimer.cancel();
        // Clears the listener on the MobUtils instance when the screen goes away.
        MobUtils.instance().removeListener();
    }

    /**
     * Drives the code button: each tick disables it and shows the whole seconds left, and onFinish
     * restores the label and makes it clickable.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            cpt_user_btn_ver.setClickable(false);
            // Integer division drops the fraction; for example, 45300 ms left shows "45s".
            cpt_user_btn_ver.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            cpt_user_btn_ver.setText("获取验证码");
            cpt_user_btn_ver.setClickable(true);
        }
    }


    /**
     * Shows either the WX profile block, with nickname and round avatar, or the phone block. It
     * must run before bindPhone, because it is the only place that sets weChatLoginBean.
     */
    private void showLoginUi(int loginType) {
        if (loginType == Constant.LOGIN_TYPE_WX) {
            cpt_user_tv_wx_lyt.setVisibility(View.VISIBLE);
            cpt_user_tv_phone_lyt.setVisibility(View.GONE);
            weChatLoginBean = (WeChatLoginBean) getIntent().getSerializableExtra("wechat_result");
            cpt_user_tv_user_name.setText(weChatLoginBean.getNickname());
            // Round crop with a border of width 4 in the given color; loading through the
            // application context ties the image request to the app rather than to this screen.
            Glide.with(getApplicationContext()).load(weChatLoginBean.getHeadimgurl()).centerCrop().transform(new GlideCircleTransform(this, 4, Color.parseColor("#A6C2FF"))).into(cpt_user_im_wx_head);

        } else if (loginType == Constant.LOGIN_TYPE_TEL) {
            cpt_user_tv_wx_lyt.setVisibility(View.GONE);
            cpt_user_tv_phone_lyt.setVisibility(View.VISIBLE);
        }
    }

    public class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Reads both fields whichever one changed, so the state reflects the pair after every
            // edit.
            phone = cpt_user_et_phone.getText().toString();
            verCode = cpt_user_et_ver_code.getText().toString();
            changeLoginBtnState(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verCode));
        }

    }

    /**
     * Changes only the background image; the button stays clickable either way, and bindPhone and
     * login do their own empty checks.
     */
    private void changeLoginBtnState(boolean enable) {
        if (enable) {
            cpt_user_btn_login.setBackgroundResource(R.mipmap.cpt_user_ic_login_btn);
        } else {
            cpt_user_btn_login.setBackgroundResource(R.mipmap.cpt_user_ic_login_btn_default);
        }

    }

}
