/*
 * Serves the "cpt_user" component's actions: opening the login or transaction screens, handing out
 * a profile fragment, returning the current user, and device-based auto login against the server.
 * The first call of any action runs init, which stores the application context and sets EasyHttp
 * to no retries with a signing interceptor. User data moves through CrashUtils: server replies are
 * saved there, and the synchronous actions read it back and serialize it with Gson as the "user"
 * result. onCall returns true for login, user info and auto login, which leaves the call open. It
 * returns false for the rest, which reply before returning.
 */
package com.dorleno.solian.cpt.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.dorleno.common.utils.UIUtils;
import com.dorleno.solian.cpt.user.entity.AutoLoginBean;
import com.dorleno.solian.cpt.user.net.JsApiResult;
import com.dorleno.solian.cpt.user.net.SignInterceptor;
import com.dorleno.solian.cpt.user.ui.activity.LoginActivity;
import com.dorleno.solian.cpt.user.ui.activity.TransactionActivity;
import com.dorleno.solian.cpt.user.ui.fragment.ProfileFragment;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.dorleno.solian.cpt.user.utils.MobileInfoUtil;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.CallClazzProxy;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.CustomRequest;
import com.zhouyou.http.subsciber.BaseSubscriber;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class ComponentUser implements IComponent {
    public final static String name = "cpt_user";

    private ProfileFragment profileFragment;

    /**
     * This flag is static, so init runs once per process across all instances of the component.
     */
    private static boolean inInit;

    public static Context mContext;

    /**
     * It starts true and changes only when getProfileFragment receives a boolean isReview param.
     */
    public static boolean cptIsReview = true;

    /**
     * Holds the user last read by getUserInfo, which getInfo's error path uses as a fallback
     * reply.
     */
    private static AutoLoginBean user;

    public String getUserInfoCallId = null;

    private Disposable disposable;

    private CustomRequest request;

    @Override
    public boolean onCall(CC cc) {
        if (!inInit) {
            init(cc);
        }
        String actionName = cc.getActionName();
        if ("app_action_login".equals(actionName)) {
            loginAction(cc);
            return true;
        } else if ("getProfileFragment".equals(actionName)) {
            createProfileFragment(cc);
            return false;
        } else if ("app_get_user_info".equals(actionName)) {
            getUserInfo(cc);

            return true;
        } else if ("app_get_user_info_sync".equals(actionName)) {
            System.out.println("---------------------->>app_get_user_info_sync:" + new Gson().toJson(CrashUtils.getUser()));
            CC.sendCCResult(cc.getCallId(),CCResult.success("user", new Gson().toJson(CrashUtils.getUser())));
            return false;
        } else if ("app_open_trans".equals(actionName)) {
            openTrans(cc);
            return false;
        } else if ("app_user_auto_login".equals(actionName)) {
            actionAutoLogin(cc);
            return true;
        }
        return false;
    }

    private void openTrans(final CC cc) {
        Context context = cc.getContext();
        Intent intent = new Intent(context, TransactionActivity.class);
        intent.putExtra("callId", cc.getCallId());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Not logged in: the intent is replaced, so the callId extra set above is not carried
        // over; the new-task flag is.
        if (!CrashUtils.isLogin()) {
            intent = new Intent(context, LoginActivity.class).setFlags(intent.getFlags());
        }
        context.startActivity(intent);
        CC.sendCCResult(cc.getCallId(), CCResult.success());
    }

    private void createProfileFragment(final CC cc) {
        profileFragment = new ProfileFragment();
        Object isReview = cc.getParams().get("isReview");
        if (isReview != null) {
            try {
                // A non-boolean isReview fails the cast. The exception is printed and cptIsReview
                // keeps its previous value.
                cptIsReview = (boolean) isReview;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CC.sendCCResult(cc.getCallId(), CCResult.success("profileFragment", profileFragment));
    }

    private void loginAction(final CC cc) {
        Context context = cc.getContext();
        Intent intent = new Intent(context, LoginActivity.class);
        // The callId travels with the intent and no result is sent here, so the call stays open
        // until a reply with that id is sent.
        intent.putExtra("callId", cc.getCallId());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void actionAutoLogin(final CC cc) {
        // Posts device identifiers to the auto-login endpoint, with screenSize sent empty. On
        // success the user is returned as JSON before it is saved. On error the message is toasted
        // and the call fails with it.
        EasyHttp.post("app/soulian/login/auto")
                .params("imei", MobileInfoUtil.getIMEI(cc.getContext()))
                .params("imsi", MobileInfoUtil.getIMSI(cc.getContext()))
                .params("androidId", DeviceUtils.getAndroidID())
                .params("osVesion", DeviceUtils.getSDKVersionName())
                .params("model", DeviceUtils.getModel())
                .params("vendor", DeviceUtils.getManufacturer())
                .params("screenSize", "")
                .params("mac", DeviceUtils.getMacAddress())
                .execute(new CallClazzProxy<JsApiResult<AutoLoginBean>, AutoLoginBean>(AutoLoginBean.class) {})
                .subscribe(new BaseSubscriber<AutoLoginBean>() {
                    @Override
                    public void onError(ApiException e) {
                        UIUtils.toast(e.getMessage());
                        CC.sendCCResult(cc.getCallId(), CCResult.error(e.getMessage()));
                    }

                    @Override
                    public void onNext(AutoLoginBean autoLoginBean) {
                        super.onNext(autoLoginBean);
                        CC.sendCCResult(cc.getCallId(), CCResult.success("user", new Gson().toJson(autoLoginBean)));
                        CrashUtils.saveUser(autoLoginBean);
                    }
                });
    }

    /**
     * This static variant has no CC call to answer. It runs only when CrashUtils reports that a
     * device login is needed, sends no device params, and either saves the returned user or toasts
     * the error.
     */
    public static void autoLogin() {
        if (CrashUtils.isNeedDeviceLogin()) {
            EasyHttp.post("app/soulian/login/auto")
                    .execute(new CallClazzProxy<JsApiResult<AutoLoginBean>, AutoLoginBean>(AutoLoginBean.class) {})
                    .subscribe(new BaseSubscriber<AutoLoginBean>() {
                        @Override
                        public void onError(ApiException e) {
                            UIUtils.toast(e.getMessage());
                        }

                        @Override
                        public void onNext(AutoLoginBean autoLoginBean) {
                            super.onNext(autoLoginBean);
                            CrashUtils.saveUser(autoLoginBean);
                        }
                    });
        }
    }

    private void getUserInfo(final CC cc) {
        // Kept in a field because getInfo replies to this id. getInfo copies it when the request
        // starts, so a second call does not take the reply of an earlier request.
        getUserInfoCallId = cc.getCallId();
        user = CrashUtils.getUser();
        Map<String, Object> params = cc.getParams();
        boolean isCrash;
        // A cached reply needs both an isCrash param and a stored user. Boolean.valueOf yields
        // true only for "true", ignoring case, so "yes" or "1" gives false and triggers a fetch.
        // With no stored user, the fetch runs whatever the param says.
        if (params.get("isCrash") != null && user != null) {
            isCrash = true;
            try {
                isCrash = Boolean.valueOf(params.get("isCrash").toString());
            } catch (RuntimeException e) {}
        } else {
            isCrash = false;
        }

        // Answer from the cached user, otherwise fetch it from the server
        if (isCrash) {
            CC.sendCCResult(getUserInfoCallId, CCResult.success("user", new Gson().toJson(user)));
        } else {
            getInfo();
        }
    }

    public void getInfo(){
        final String callId = getUserInfoCallId;
        // The field keeps only the latest request's disposable, and each call overwrites it.
        disposable = EasyHttp.post("app/soulian/user/info")
                .execute(new CallBackProxy<JsApiResult<AutoLoginBean>, AutoLoginBean>(new SimpleCallBack<AutoLoginBean>() {
                    @Override
                    public void onError(ApiException e) {
                        UIUtils.toast(e.getMessage());
                        // On failure the call still succeeds if getUserInfo read a user earlier,
                        // and it replies with that possibly older copy. Otherwise the call fails.
                        if (user != null) {
                            CC.sendCCResult(callId, CCResult.success("user", new Gson().toJson(user)));
                        } else {
                            CC.sendCCResult(callId, CCResult.error("获取失败"));
                        }

                    }

                    @Override
                    public void onSuccess(AutoLoginBean o) {
                        CrashUtils.saveUser(o);
                        // The user is saved even when no callId exists, for example when getInfo
                        // is called directly before any getUserInfo. A reply goes out only when a
                        // callId exists.
                        if (!StringUtils.isEmpty(callId))
                            CC.sendCCResult(callId, CCResult.success("user", new Gson().toJson(o)));

                    }
                }) {});
    }

    private void init(CC cc) {
        inInit = true;
        // The application context is stored rather than the caller's, so this static field does
        // not hold an Activity.
        mContext = cc.getContext().getApplicationContext();

        EasyHttp.getInstance().setRetryCount(0) //不重试
                .addInterceptor(new SignInterceptor());
    }

    @Override
    public String getName() {
        return name;
    }
}
