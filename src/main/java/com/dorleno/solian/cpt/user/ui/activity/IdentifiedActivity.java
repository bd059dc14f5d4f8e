/*
 * Real-name verification form. The user enters a name and ID number, confirms them in a dialog,
 * and identify posts them to app/soulian/id/identity. At creation, getIdentifyInfo asks
 * app/soulian/id/info whether verification is still allowed; if not, a limit-reached dialog
 * appears, and its button closes the screen. TextChangeListener keeps userName and idCard current
 * and switches the button background. submit re-reads and trims both values before opening the
 * confirm dialog. A successful verification sets authentication to 1 on the saved user, which
 * EditInfoActivity shows when it resumes. onDestroy cancels both requests.
 */
package com.dorleno.solian.cpt.user.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorleno.common.utils.UIUtils;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.dialog.IdentifyConfirmDialog;
import com.dorleno.solian.cpt.user.dialog.IdentifyNotifyDialog;
import com.dorleno.solian.cpt.user.entity.AutoLoginBean;
import com.dorleno.solian.cpt.user.entity.IdentityBean;
import com.dorleno.solian.cpt.user.net.ApiService.LoginService;
import com.dorleno.solian.cpt.user.net.JsApiResult;
import com.dorleno.solian.cpt.user.net.JsRequest;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.dorleno.solian.cpt.user.utils.DisplayUtil;
import com.dorleno.solian.cpt.user.utils.JsApiException;
import com.dorleno.solian.cpt.user.widget.ActionBar;
import com.dorleno.solian.cpt.user.widget.textview.AddSpaceTextWatcher;
import com.dorleno.track.PluginAgent;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.CustomRequest;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class IdentifiedActivity extends BaseActivity implements View.OnClickListener {

    private ActionBar cpt_user_action_bar;

    private TextView cpt_user_tips;

    private EditText cpt_user_et_user_name;
    private EditText cpt_user_et_id_card;

    private Button cpt_user_btn_verified;

    private String userName;
    /**
     * May hold the separator spaces the watcher displays; identify sends the watcher's space-free
     * text instead of this field.
     */
    private String idCard;

    private IdentifyConfirmDialog identifyConfirmDialog;
    private IdentifyNotifyDialog.Builder notifyBuilder;

    private Disposable disposable;
    /**
     * A separate handle from disposable lets onDestroy cancel the info query and the submission
     * independently.
     */
    private Disposable identifyInfoDisposable;
    private CustomRequest request;
    private AddSpaceTextWatcher idCardWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpt_user_activity_verified);

        initView();
        getIdentifyInfo();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        EasyHttp.cancelSubscription(disposable);
        EasyHttp.cancelSubscription(identifyInfoDisposable);
    }

    private void initView() {
        cpt_user_action_bar = findViewById(R.id.cpt_user_action_bar);
        cpt_user_action_bar = findViewById(R.id.cpt_user_action_bar);
        cpt_user_action_bar.setTitle("实名认证");
        cpt_user_action_bar.setLeftActionButton(R.mipmap.cpt_user_ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginAgent.onClick(v);
                finish();
            }
        });

        cpt_user_tips = findViewById(R.id.cpt_user_tips);

        cpt_user_et_user_name = findViewById(R.id.cpt_user_et_user_name);
        cpt_user_et_user_name.setOnClickListener(this);

        cpt_user_et_id_card = findViewById(R.id.cpt_user_et_id_card);
        // The watcher formats the ID field as the user types, and identify later reads the digits
        // back through getTextNotSpace.
        idCardWatcher = new AddSpaceTextWatcher(cpt_user_et_id_card,21);
        idCardWatcher.setSpaceType(AddSpaceTextWatcher.SpaceType.IDCardNumberType);
        // Taps on the two inputs also reach onClick, but only the button id leads anywhere.
        cpt_user_et_id_card.setOnClickListener(this);

        cpt_user_btn_verified = findViewById(R.id.cpt_user_btn_verified);
        cpt_user_btn_verified.setOnClickListener(this);

        TextChangeListener textChangeListener = new TextChangeListener();
        cpt_user_et_id_card.addTextChangedListener(textChangeListener);
        cpt_user_et_user_name.addTextChangedListener(textChangeListener);

        //设置hint提示
        SpannableString s = new SpannableString("请输入真实姓名");
        SpannableString s1 = new SpannableString("请输入身份证号码");
        //添加属性（TextView字体大小）
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DisplayUtil.sp2px(this,16),false);
        s.setSpan(ass, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s1.setSpan(ass, 0, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        cpt_user_et_user_name.setHint(new SpannedString(s));
        cpt_user_et_id_card.setHint(new SpannedString(s1));

        // Only the builder is kept, so each showNotifyDialog call builds a new dialog. Its button
        // finishes the activity, because no further attempts are possible.
        notifyBuilder = new IdentifyNotifyDialog.Builder()
                .setTitle("暂时无法认证，次数\n已达上限")
                .setLogo(R.mipmap.cpt_user_icon_identi_failed)
                .setSubmitTxt("我知道了")
                .setSubmitListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PluginAgent.onClick(v);
                        finish();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        PluginAgent.onClick(v);
        int id = v.getId();
        // The button stays enabled even when the fields are empty; submit does the real
        // validation.
        if (R.id.cpt_user_btn_verified == id) {
            submit();
        }
    }

    private void submit() {
        userName = cpt_user_et_user_name.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        idCard = cpt_user_et_id_card.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is created once and reused. After each show, the OK listener is set again
        // with the current name and ID.
        if (identifyConfirmDialog == null) {
            identifyConfirmDialog = new IdentifyConfirmDialog();
        }
        identifyConfirmDialog.show(getSupportFragmentManager(), "identify-dialog");
        identifyConfirmDialog.setOkListener(new IdentifyConfirmDialog.CallBack() {
            @Override
            public void onSuccess() {
                //调用提交接口
                identify();
            }
        }, userName, idCard);
    }

    /**
     * Alternative submission through LoginService.identity that sends idCard as typed. An ok
     * result marks the saved user verified and finishes; any other code only toasts the server
     * message, and transport errors are printed.
     */
    private void identifyV2(){
        request = JsRequest.getRequest();
        LoginService loginService = request.create(LoginService.class);
        disposable = request.call(loginService.identity(userName, idCard)).subscribe(new Consumer<JsApiResult<IdentityBean>>() {
            @Override
            public void accept(JsApiResult<IdentityBean> identityBeanJsApiResult) throws Exception {
                identifyConfirmDialog.dismiss();
                if (identityBeanJsApiResult.isOk()) {
                    AutoLoginBean user = CrashUtils.getUser();
                    user.setAuthentication(1);
                    CrashUtils.saveUser(user);
                    finish();
                } else if (identityBeanJsApiResult.getCode() == JsApiException.EXCEPTION_CODE_IDENTIFY_FAILED) {
                    UIUtils.toast(identityBeanJsApiResult.getMsg());
                } else {
                    UIUtils.toast(identityBeanJsApiResult.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                System.out.println(new Gson().toJson(throwable.getMessage()));
            }
        });
    }

    private void identify() {
        // onStart dismisses the confirm dialog as soon as the request begins, so it closes whether
        // the call then succeeds or fails.
        disposable = EasyHttp.post("app/soulian/id/identity")
                .params("realName", userName)
                .params("idNumber", idCardWatcher.getTextNotSpace())
                .execute(new CallBackProxy<JsApiResult<IdentityBean>, IdentityBean>(new SimpleCallBack<IdentityBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        identifyConfirmDialog.dismiss();
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Codes of 2000 and above carry a server message that is shown as is;
                        // lower codes get a generic unstable-network text. For example, 2001 shows
                        // the server text and 1002 shows the network text.
                        if (e.getCode() >= 2000) {
                            UIUtils.toast(e.getMessage());
                        } else {
                            UIUtils.toast("当前网络不稳定");
                        }
                    }

                    @Override
                    public void onSuccess(IdentityBean bean) {
                        // A rejected attempt that still leaves attempts shows nothing here. Only
                        // when the server reports no more attempts does the limit dialog appear.
                        if (bean.isIdentify()) {
                            AutoLoginBean user = CrashUtils.getUser();
                            user.setAuthentication(1);
                            CrashUtils.saveUser(user);
                            finish();
                            UIUtils.toast("认证成功");
                        } else if (!bean.enableIdentify()){
                            showNotifyDialog();
                        }
                    }
                }) {
                });
    }

    private void getIdentifyInfo() {
        identifyInfoDisposable = EasyHttp.post("app/soulian/id/info")
                .execute(new CallBackProxy<JsApiResult<IdentityBean>, IdentityBean>(new SimpleCallBack<IdentityBean>() {
                    @Override
                    public void onError(ApiException e) {
                        UIUtils.toast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(IdentityBean bean) {
                        // Runs once at creation, so a user who has used up all attempts sees the
                        // closing dialog before typing anything.
                        if (!bean.enableIdentify()) {
                            showNotifyDialog();
                        }
                    }
                }) {
                });
    }

    /**
     * One instance is attached to both fields, so an edit in either field re-evaluates the pair.
     */
    public class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Values are not trimmed here, so a name made only of spaces counts as filled and
            // lights the button; submit trims it and then rejects it with a toast.
            userName = cpt_user_et_user_name.getText().toString();
            idCard = cpt_user_et_id_card.getText().toString();
            changeLoginBtnState(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(idCard));
        }
    }

    private void changeLoginBtnState(boolean b) {
        if (b) {
            cpt_user_btn_verified.setBackgroundResource(R.mipmap.cpt_user_ic_login_btn);
        } else {
            cpt_user_btn_verified.setBackgroundResource(R.mipmap.cpt_user_ic_login_btn_default);
        }
    }

    private void showNotifyDialog() {
        notifyBuilder.build().show(getSupportFragmentManager(), "identify-notify-dialog");
    }
}
