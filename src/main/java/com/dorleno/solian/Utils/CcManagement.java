/*
 * Wraps four calls to the user component registered as cpt_user, each chosen by an action name.
 * login and trans open pages from the top activity and ignore any result. getUser and autoLogin
 * both pass their result to setUser. setUser is the only place here that writes
 * PublicManage.Userid and PublicManage.UserType and sets the tracker's user id.
 */
package com.dorleno.solian.Utils;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.blankj.utilcode.util.ActivityUtils;
import com.dorleno.lib.usermanage.Manage.PublicManage;
import com.dorleno.track.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用用户组件 "cpt_user"
 */
public class CcManagement {

    private static final String CPT_USER = "cpt_user";

    /**
     * 打开登录页。组件在登录页打开后才回结果，所以异步调用，不等结果
     */
    public static void login() {
        // A null callback means the outcome of opening the login page is dropped.
        CC.obtainBuilder(CPT_USER)
                .setContext(ActivityUtils.getTopActivity())
                .setActionName("app_action_login")
                .build()
                .callAsyncCallbackOnMainThread(null);
    }

    /**
     * 打开兑换页，没登录时组件打开登录页
     */
    public static void trans() {
        // The value returned by call() is not used.
        CC.obtainBuilder(CPT_USER)
                .setContext(ActivityUtils.getTopActivity())
                .setActionName("app_open_trans")
                .build()
                .call();
    }

    /**
     * 取本地保存的用户，按它更新 Userid 和 UserType（type "0" 为 "1"，其他为 "2"）。
     * 没有保存的用户时不改动。
     */
    public static void getUser() {
        // Synchronous; App calls it in onCreate before deciding whether a device login is needed.
        setUser(CC.obtainBuilder(CPT_USER)
                .setActionName("app_get_user_info_sync")
                .build()
                .call());
    }

    /**
     * 设备登录，登录回来后像 getUser 一样按返回的用户更新 Userid 和 UserType
     */
    public static void autoLogin() {
        CC.obtainBuilder(CPT_USER)
                .setActionName("app_user_auto_login")
                .build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult result) {
                        setUser(result);
                    }
                });
    }

    /**
     * Leaves all state untouched on a failed call or a missing user item. Userid and the tracker
     * are updated before type is read. So a user JSON with userId but no type sets Userid, then
     * throws at getString("type") and keeps the old UserType.
     */
    private static void setUser(CCResult result) {
        if (!result.isSuccess()) {
            return;
        }
        Object user = result.getDataItem("user");
        if (user == null) {
            return;
        }
        try {
            // The user item is turned into text and reparsed, so either a JSON string or an object
            // whose toString is JSON works.
            JSONObject jobj = new JSONObject(user.toString());
            PublicManage.Userid = jobj.getString("userId");
            Tracker.instance().setUserId(PublicManage.Userid);
            switch (jobj.getString("type")) {
                case "0":
                    PublicManage.UserType = "1";
                    break;
                default:
                    PublicManage.UserType = "2";
                    break;
            }
        } catch (JSONException e) {
            // "null"：还没有用户
        }
    }
}
