/*
 * Calls the "cpt_user" component's actions through CC and checks their results against CrashUtils'
 * stored user and the server. cc builds a call for an action. user asserts that the call succeeded
 * and parses its "user" data item from JSON into AutoLoginBean. The first test walks through
 * device login, user-info lookups with and without the cache flag, the asynchronous login action,
 * the gate in front of the transaction screen, and the profile fragment. The second checks which
 * stored user counts as logged in and how user info answers when the server refuses.
 */
package com.dorleno.solian.cpt.user;

import static com.dorleno.solian.cpt.user.ui.activity.LoginActivityTest.opened;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.dorleno.solian.cpt.user.entity.AutoLoginBean;
import com.dorleno.solian.cpt.user.ui.activity.LoginActivity;
import com.dorleno.solian.cpt.user.ui.activity.LoginActivityTest;
import com.dorleno.solian.cpt.user.ui.activity.TransactionActivity;
import com.dorleno.solian.cpt.user.ui.fragment.ProfileFragment;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.Utils.CcManagement;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ComponentUserTest extends AppTestCase {

    static CC.Builder cc(String action) {
        return CC.obtainBuilder("cpt_user").setActionName(action);
    }

    static AutoLoginBean user(CCResult r) {
        // The result's text serves as the failure message, so a failed call shows why it failed.
        assertTrue(r.toString(), r.isSuccess());
        return new Gson().fromJson((String) r.getDataItem("user"), AutoLoginBean.class);
    }

    @Test
    public void userComponentActions() {
        waitFor("device login", () -> CrashUtils.getUser() != null); // the start's device login answered
        // With no stored user, the auto-login action has to perform a device login.
        CrashUtils.removeUser();
        AutoLoginBean device = user(cc("app_user_auto_login").build().call());
        assertTrue(device.isDeviceLogin());
        assertEquals(device.getToken(), CrashUtils.getUser().getToken());
        // The server keeps the androidId this device reported on the user the login created.
        assertEquals("robolectric-device", server.user(device.getUserId()).device.get("androidId"));

        CrashUtils.removeUser();
        // autoLogin answers asynchronously, so the test waits until the stored user is an
        // automatic device login.
        ComponentUser.autoLogin();
        waitFor("device login", CrashUtils::isAutoDeviceLogin);

        AutoLoginBean cached = CrashUtils.getUser();
        cached.setNickName("cached");
        CrashUtils.saveUser(cached);
        // With isCrash true, the answer comes from the cached user. Without the flag, the two
        // calls below return the server's nickname even though the cache says "cached".
        assertEquals("cached", user(cc("app_get_user_info").addParam("isCrash", true).build().call()).getNickName());
        String fromServer = server.user(cached.getUserId()).nickName;
        assertEquals(fromServer, user(cc("app_get_user_info").build().call()).getNickName());
        assertEquals(fromServer, user(cc("app_get_user_info_sync").build().call()).getNickName());
        // Arrays let the callbacks store their results. Two overlapping calls must both be
        // answered, not only the later one.
        CCResult[] two = {null, null}; // overlapping calls each get their answer
        cc("app_get_user_info").build().callAsyncCallbackOnMainThread((c, r) -> two[0] = r);
        cc("app_get_user_info").build().callAsyncCallbackOnMainThread((c, r) -> two[1] = r);
        waitFor("both answers", () -> two[0] != null && two[1] != null);
        assertEquals(fromServer, user(two[0]).getNickName());
        assertEquals(fromServer, user(two[1]).getNickName());

        CCResult[] async = {null};
        cc("app_action_login").build().callAsyncCallbackOnMainThread((c, r) -> async[0] = r);
        Intent[] toLogin = {null};
        waitFor("login screen", () -> (toLogin[0] = opened(LoginActivity.class)) != null);
        // The login action has not answered yet: it answers only after the login screen is built
        // and handles the call.
        assertNull(async[0]);
        Robolectric.buildActivity(LoginActivity.class, toLogin[0]).setup();
        waitFor("login screen answers", () -> async[0] != null);
        assertTrue(async[0].isSuccess());

        // Logged out, the call still succeeds but opens LoginActivity. The same happens from an
        // activity through CcManagement.trans. After a phone login, trans opens
        // TransactionActivity with a callId.
        assertTrue(cc("app_open_trans").build().call().isSuccess()); // logged out, application context
        assertNotNull(opened(LoginActivity.class));
        Robolectric.buildActivity(Activity.class).setup(); // the page the bridge calls from
        CcManagement.trans();
        assertNotNull(opened(LoginActivity.class));
        LoginActivityTest.phoneLogin("13915000001");
        CcManagement.trans();
        assertNotNull(opened(TransactionActivity.class).getStringExtra("callId"));

        CCResult frag = cc("getProfileFragment").addParam("isReview", false).build().call();
        assertTrue(frag.<Object>getDataItem("profileFragment") instanceof ProfileFragment);
        // Passing isReview false leaves cptIsReview false.
        assertFalse(ComponentUser.cptIsReview);
    }

    @Test // which stored user counts as logged in; user info when the server fails
    public void storedUserStates() throws Exception {
        waitFor("device login", () -> CrashUtils.getUser() != null); // the start's device login answered
        CrashUtils.removeUser();
        // With no stored user, a device login is needed, and the user is neither logged in nor
        // auto-logged in.
        assertTrue(CrashUtils.isNeedDeviceLogin());
        assertFalse(CrashUtils.isLogin() || CrashUtils.isAutoDeviceLogin());
        // no user and no session: the server refuses and nothing is cached to answer with
        assertFalse(cc("app_get_user_info").addParam("isCrash", true).build().call().isSuccess());

        ComponentUser.autoLogin();
        waitFor("device login", CrashUtils::isAutoDeviceLogin);
        // After the device login, the user still does not count as logged in, and no further
        // device login is needed.
        assertFalse(CrashUtils.isLogin() || CrashUtils.isNeedDeviceLogin());

        LoginActivityTest.phoneLogin("13915000002");
        AutoLoginBean account = CrashUtils.getUser();
        assertTrue(CrashUtils.isLogin() && !CrashUtils.isAutoDeviceLogin());
        ComponentUser.autoLogin(); // a stored user: no device login over it
        // The sleep and the empty wait give any autoLogin work time to run. The unchanged token
        // shows that nothing replaced the account.
        Thread.sleep(300);
        waitFor("nothing", () -> true);
        assertEquals(account.getToken(), CrashUtils.getUser().getToken());

        // a session the server no longer knows: the cached user answers
        account.setToken("stale");
        // The stale token is saved to the cache only. The next call fails on the server and falls
        // back to this cached user.
        CrashUtils.saveUser(account);
        assertEquals(account.getUserId(), user(cc("app_get_user_info").build().call()).getUserId());
    }
}
