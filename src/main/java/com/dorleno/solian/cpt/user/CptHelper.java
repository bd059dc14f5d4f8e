/*
 * Static senders that build CC calls to the "app" component, using the action names its onCall
 * handles. The login and logout senders attach the stored CrashUtils user as a JSON string under
 * "user". The receiver parses userId and type from it. The overloads without a context build the
 * call without setting one.
 */
package com.dorleno.solian.cpt.user;

import android.content.Context;

import com.billy.cc.core.component.CC;
import com.google.gson.Gson;
import com.dorleno.solian.cpt.user.entity.AutoLoginBean;
import com.dorleno.solian.cpt.user.utils.CrashUtils;

import java.util.HashMap;
import java.util.Map;

public class CptHelper {
    public static void sendActionOpenH5(String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("webUrl", url);
        // With no context set, the receiver's context may not be an Activity, and the receiver
        // then adds the new-task flag itself.
        CC.obtainBuilder("app").setActionName("cpt_user_action_open_h5").addParams(params)
                .build().call();
    }

    public static void sendActionOpenH5(String url, Context ctx) {
        Map<String, Object> params = new HashMap<>();
        params.put("webUrl", url);
        CC.obtainBuilder("app").setContext(ctx).setActionName("cpt_user_action_open_h5").addParams(params)
                .build().call();
    }

    public static void sendActionOpenMain() {
        // No context is set, so MainActivity may be started from a non-Activity context with the
        // new-task flag.
        CC.obtainBuilder("app").setActionName("cpt_user_login")
                .addParam("user", new Gson().toJson(CrashUtils.getUser()))
                .build().call();
    }

    public static void sendActionOpenCollect(Context ctx) {
        CC.obtainBuilder("app")
                .setContext(ctx)
                .setActionName("cpt_user_action_open_collect_pager")
                .build().call();
    }

    public static void sendActionNotifyReg(AutoLoginBean autoLoginBean) {
        //reg:true 是注册  false  不是注册
        if (autoLoginBean != null && autoLoginBean.isReg())
            CC.obtainBuilder("app").setActionName("cpt_user_action_reg").build().call();
    }

    public static void sendActionNotifyLoginOut(Context ctx) {

        CC.obtainBuilder("app")
                .setContext(ctx)
                .addParam("user", new Gson().toJson(CrashUtils.getUser()))
                .setActionName("cpt_user_action_login_out")
                .build().call();

    }

}
