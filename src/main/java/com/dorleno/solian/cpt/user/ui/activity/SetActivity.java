/*
 * Builds the settings screen from MenuView rows and routes row clicks. Favourites and the followed
 * list open through CptHelper, history only shows a toast, and logout asks for confirmation in
 * LoginOutDialog before calling the logout API. The logout row is shown only while CrashUtils
 * reports a logged-in user, and this is checked again on each onResume. A successful logout saves
 * the server's returned data through CrashUtils, notifies the host through CptHelper and closes
 * the screen.
 */
package com.dorleno.solian.cpt.user.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.dorleno.common.utils.UIUtils;
import com.dorleno.solian.cpt.user.CptHelper;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.dialog.LoginOutDialog;
import com.dorleno.solian.cpt.user.entity.AutoLoginBean;
import com.dorleno.solian.cpt.user.net.ApiService.LoginService;
import com.dorleno.solian.cpt.user.net.JsApiResult;
import com.dorleno.solian.cpt.user.net.JsRequest;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.dorleno.solian.cpt.user.widget.ActionBar;
import com.dorleno.solian.cpt.user.widget.MenuView;
import com.dorleno.track.PluginAgent;
import com.zhouyou.http.request.CustomRequest;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class SetActivity extends BaseActivity implements View.OnClickListener {

    private MenuView cpt_user_version;
    private MenuView cpt_user_collect;
    private ActionBar cpt_user_action_bar;
    private MenuView cpt_user_force;
    private MenuView cpt_user_history;
    private MenuView cpt_user_login_out;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpt_user_activity_set);
        initView();
    }

    private void initView() {
        cpt_user_action_bar = findViewById(R.id.cpt_user_action_bar);
        cpt_user_version = findViewById(R.id.cpt_user_version);
        cpt_user_collect = findViewById(R.id.cpt_user_collect);
        cpt_user_force = findViewById(R.id.cpt_user_force);
        cpt_user_history =  findViewById(R.id.cpt_user_history);
        cpt_user_login_out = findViewById(R.id.cpt_user_login_out);

        cpt_user_action_bar.setTitle("设置");
        cpt_user_action_bar.setLeftActionButton(R.mipmap.cpt_user_ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginAgent.onClick(v);
                SetActivity.this.finish();
            }
        });

        cpt_user_version.setHeadDes("版本号");
        cpt_user_version.setOnClickListener(this);
        // The version text is read from the installed package and shown as v followed by the
        // version name.
        cpt_user_version.setRightDes("v" + AppUtils.getAppVersionName());

        cpt_user_collect.setHeadDes("我的收藏");
        cpt_user_collect.setOnClickListener(this);

        cpt_user_force.setHeadDes("我的关注");
        cpt_user_force.setOnClickListener(this);

        cpt_user_history.setHeadDes("历史记录");
        cpt_user_history.setOnClickListener(this);
        // The history row has a click listener but is hidden with GONE, so it takes no space in
        // the layout.
        cpt_user_history.setVisibility(View.GONE);

        cpt_user_login_out.setHeadDes("退出登录");
        cpt_user_login_out.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUI();
    }

    private void updateUI() {
        // Runs from onResume, so coming back from another screen updates this row.
        if (CrashUtils.isLogin()) {
            cpt_user_login_out.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the row's space, so the rows above and below do not shift.
            cpt_user_login_out.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        PluginAgent.onClick(v);
        int id = v.getId();
        if (R.id.cpt_user_login_out == id) {
            // A single dialog instance is created on the first click and reused for later clicks.
            if (loginOutDialog == null) {
                loginOutDialog = new LoginOutDialog();
            }
            loginOutDialog.show(getSupportFragmentManager(),"login-out-dialog");
            // The listener is set again on every click, after show. It calls loginOut and then
            // dismisses at once, so the dialog does not wait for the network result.
            loginOutDialog.setOkListener(new LoginOutDialog.CallBack() {
                @Override
                public void onSuccess() {
                    loginOut();
                    loginOutDialog.dismiss();
                }
            });
        } else if (R.id.cpt_user_history == id){
            UIUtils.toast("下个版本再来吧");
        }  else if (R.id.cpt_user_collect == id) {
            CptHelper.sendActionOpenCollect(SetActivity.this);
        } else if (R.id.cpt_user_force == id) {
            CptHelper.sendActionOpenH5("https://cdn.example/app/templates/followList.html",SetActivity.this);
        }
    }

    private LoginOutDialog loginOutDialog;
    private Disposable disposable;
    private CustomRequest request;
    /**
     * Runs only after the user confirms in the dialog; the request is kept in a field.
     */
    private void loginOut() {
        request = JsRequest.getRequest();
        LoginService userApiService = request.create(LoginService.class);
        disposable = request.call(userApiService
                        .loginOut())
                        .subscribe(new Consumer<JsApiResult<AutoLoginBean>>() {
                            @Override
                            public void accept(JsApiResult<AutoLoginBean> loginBeanJsApiResult) throws Exception {
                                if (loginBeanJsApiResult.isOk()) {
                                    // Whatever data the server returns on logout is stored as the
                                    // current user before the host is told.
                                    CrashUtils.saveUser(loginBeanJsApiResult.getData());
                                    CptHelper.sendActionNotifyLoginOut(SetActivity.this);
                                    finish();
                                } else {
                                    // If the server refuses the logout, the screen stays open and
                                    // only shows the server message.
                                    UIUtils.toast(loginBeanJsApiResult.getMsg());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The dialog is already closed, so transport errors are toasted.
                                System.out.println(throwable.getMessage());
                                UIUtils.toast(throwable.getMessage());
                            }
                        });
    }
}
