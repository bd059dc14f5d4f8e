/*
 * Application subclass whose onCreate sets up shared services in a fixed order. It first stores
 * the static context and main Looper, then sets up utilities, HTTP with a base URL from resources,
 * tracking, the X5 web engine and two push services. Last, it loads the saved user synchronously;
 * if CrashUtils reports that a device login is needed, it starts one, and that login's callback
 * fills in the user later. getContext and getLooper return null until onCreate has run.
 */
package com.dorleno.solian;

import android.content.Context;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.dorleno.lib.pushutils.PushUtils;
import com.dorleno.solian.Utils.CcManagement;
import com.dorleno.solian.Utils.ToastUt;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.dorleno.solian.third.umeng.JsIUmengRegisterCallback;
import com.dorleno.solian.third.x5.JsPreInitCallback;
import com.dorleno.solian.third.x5.JsTabsListener;
import com.dorleno.track.Tracker;
import com.dorleno.track.compat.CompatApp;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.message.PushAgent;
import com.zhouyou.http.EasyHttp;

/**
 * 应用入口：初始化网络、埋点、X5、推送，取本地用户，没有用户时设备登录
 */
public class App extends CompatApp {

    private static Context context;

    private static Looper looper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any other setup, so code reached from the calls below can already use
        // getContext and getLooper.
        context = getApplicationContext();
        looper = getMainLooper();
        Utils.init(this);
        ToastUt.getToastUtils();

        //网络，接口路径都相对 base_url
        EasyHttp.init(this);
        EasyHttp.getInstance().setBaseUrl(getString(R.string.base_url));

        //埋点
        Tracker.init(this, getString(R.string.tracker_api_version), getString(R.string.tracker_app_id),
                AnalyticsConfig.getChannel(this), false);

        //X5内核
        QbSdk.setTbsListener(new JsTabsListener());
        QbSdk.initX5Environment(this, new JsPreInitCallback(this));

        //友盟推送
        PushAgent.getInstance(this).register(new JsIUmengRegisterCallback());
        //小米推送
        PushUtils.MiInit(getString(R.string.mi_app_id), getString(R.string.mi_app_key), this);

        //用户：先取本地保存的用户（第一次调用用户组件时它给请求加上签名），没有时设备登录
        CcManagement.getUser();
        // Runs after getUser, so any saved user is applied before the device-login decision; the
        // condition itself is decided in CrashUtils.
        if (CrashUtils.isNeedDeviceLogin()) {
            CcManagement.autoLogin();
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 主线程的 Looper
     */
    public static Looper getLooper() {
        return looper;
    }
}
