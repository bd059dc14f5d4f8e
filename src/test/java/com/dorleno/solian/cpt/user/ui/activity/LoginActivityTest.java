/*
 * Drives the login screens end to end against the test server. It covers phone login through
 * BindPhoneActivity, refusals for a bad phone format and a wrong SMS code, a WeChat login that
 * first binds a phone and later logs straight in, and a failed WeChat authorisation. The static
 * helpers are shared with other screens' tests: opened() reads Robolectric's queue of started
 * activities, text() reads a TextView, and phoneLogin() chains askCode() and typeCodeAndLogin()
 * the way a user would. Most steps are asynchronous, so each network effect is awaited with
 * waitFor on a visible result, such as a finishing activity or a new toast, before anything is
 * asserted.
 */
package com.dorleno.solian.cpt.user.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorleno.lib.usermanage.Manage.PublicManage;
import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.MainActivity;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.entity.AutoLoginBean;
import com.dorleno.solian.cpt.user.net.ApiService.LoginService;
import com.dorleno.solian.cpt.user.net.JsApiResult;
import com.dorleno.solian.cpt.user.net.JsRequest;
import com.dorleno.solian.cpt.user.utils.CrashUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.wechat.friends.Wechat;

public class LoginActivityTest extends AppTestCase {

    /** The next started screen of class c (others started before it are passed over). */
    public static Intent opened(Class<?> c) {
        // Each getNextStartedActivity() call removes one intent from the application's queue, so
        // intents for other classes met on the way are lost to later calls. Null means the queue
        // ran out without a match.
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent().getClassName().equals(c.getName())) return i;
        }
        return null;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if the id is not in the tree.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** BindPhoneActivity with the phone typed and the captcha passed; the SMS code is in the server. */
    static BindPhoneActivity askCode(Intent intent, String phone) {
        // setup() runs the activity through create, start and resume, so its views exist before
        // they are typed into.
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        ((TextView) a.findViewById(R.id.cpt_user_et_phone)).setText(phone);
        a.findViewById(R.id.cpt_user_btn_ver).performClick();
        // Polls the server's store rather than the screen, because the code exists only once the
        // server has handled the verification request.
        waitFor("SMS code", () -> server.lastSmsCode(phone, "LOGIN") != null);
        return a;
    }

    static void typeCodeAndLogin(BindPhoneActivity a, String code) {
        ((TextView) a.findViewById(R.id.cpt_user_et_ver_code)).setText(code);
        a.findViewById(R.id.cpt_user_btn_login).performClick();
    }

    /** Logs in by phone as a user does (used by the other screens' tests). */
    public static void phoneLogin(String phone) {
        waitFor("device login", () -> CrashUtils.getUser() != null); // the start's device login answered
        // loginType 1 is the value the phone button on LoginActivity puts on its intent, as the
        // first test asserts.
        BindPhoneActivity a = askCode(new Intent().putExtra("loginType", 1), phone);
        typeCodeAndLogin(a, server.lastSmsCode(phone, "LOGIN"));
        // A finishing BindPhoneActivity is the only visible sign that the login reply was handled.
        waitFor("login", a::isFinishing);
    }

    /** A WeChat profile as the platform reports it. */
    public static Map<String, Object> profile(String openid, String nickname) {
        // openid, nickname and sex are the fields the WeChat test reads back later; sex 2
        // reappears as the bound user's getSex().
        Map<String, Object> p = new HashMap<>();
        p.put("openid", openid);
        p.put("nickname", nickname);
        p.put("headimgurl", "http://img.example/h.png?a=1&b=2");
        p.put("sex", 2);
        p.put("country", "CN");
        p.put("province", "广东");
        p.put("city", "深圳");
        p.put("language", "zh_CN");
        return p;
    }

    @Test
    public void phoneLoginOpensMainLoggedIn() {
        String phone = "13913000001";
        waitFor("device login", () -> CrashUtils.getUser() != null); // the start's device login answered
        // Set to the visitor value, so the later check that it became "2" shows that the login
        // itself wrote it.
        PublicManage.UserType = "1";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.cpt_user_btn_tel_login).performClick();
        // The phone button finishes the login screen at once without a network call, so no wait is
        // needed before this check.
        assertTrue(login.isFinishing());
        Intent toBind = opened(BindPhoneActivity.class);
        assertEquals(1, toBind.getIntExtra("loginType", 0));
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, toBind).setup().get();
        View loginBtn = bind.findViewById(R.id.cpt_user_btn_login);
        // Both empty-field checks are local: their toasts appear synchronously, before any request
        // is sent.
        loginBtn.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) bind.findViewById(R.id.cpt_user_et_phone)).setText(phone);
        loginBtn.performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        bind.findViewById(R.id.cpt_user_btn_ver).performClick();
        waitFor("SMS code", () -> server.lastSmsCode(phone, "LOGIN") != null);
        // Once a code has been sent, the verification button shows a countdown whose label ends in
        // "s".
        assertTrue(text(bind, R.id.cpt_user_btn_ver).endsWith("s"));
        typeCodeAndLogin(bind, server.lastSmsCode(phone, "LOGIN"));
        waitFor("login", bind::isFinishing);
        assertEquals(LoginActivity.REQUEST_CODE_LOGIN_SUCCESS, shadowOf(bind).getResultCode());
        assertTrue(CrashUtils.isLogin());
        assertEquals(server.userByPhone(phone).userId, CrashUtils.getUserId());
        assertEquals("2", PublicManage.UserType);
        // Asks the server directly, through the app's own request stack, for the new user's
        // profile. This confirms the phone is stored on that account and not only on the client.
        JsApiResult<?> info = JsRequest.getRequest().create(LoginService.class)
                .userInfo(CrashUtils.getUserId()).blockingFirst();
        assertTrue(info.getMsg(), info.isOk());
        assertEquals(phone, ((AutoLoginBean) info.getData()).getPhone());
        // The Main screen must be the one started by the login, and its ad view is expected to be
        // hidden.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened(MainActivity.class)).setup().get();
        assertEquals(View.GONE, main.findViewById(com.dorleno.solian.R.id.ll_ad).getVisibility());
    }

    @Test // the phone form and the SMS code are checked
    public void badPhoneAndWrongCodeRefused() {
        String phone = "13913000002";
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent().putExtra("loginType", 1)).setup().get();
        ((TextView) a.findViewById(R.id.cpt_user_et_phone)).setText("1391300000");
        a.findViewById(R.id.cpt_user_btn_ver).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        a = askCode(new Intent().putExtra("loginType", 1), phone);
        String code = server.lastSmsCode(phone, "LOGIN");
        // Guarantees a wrong code: if the real code is 000000 the test types 111111, otherwise it
        // types 000000.
        typeCodeAndLogin(a, code.equals("000000") ? "111111" : "000000");
        waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // A refused code must not create an account for the number.
        assertNull(server.userByPhone(phone));

        // 11 characters the server refuses: its message shows and the button unlocks
        BindPhoneActivity b = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent().putExtra("loginType", 1)).setup().get();
        ((TextView) b.findViewById(R.id.cpt_user_et_phone)).setText("23913000002");
        // The toast count is needed because the latest text alone could already match from an
        // earlier step; only a new toast proves the server's refusal arrived.
        int toasts = ShadowToast.shownToastCount();
        b.findViewById(R.id.cpt_user_btn_ver).performClick();
        waitFor("SMS refusal", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // The button goes back to its idle label and becomes clickable again instead of staying in
        // a countdown.
        assertEquals("获取验证码", text(b, R.id.cpt_user_btn_ver));
        assertTrue(b.findViewById(R.id.cpt_user_btn_ver).isClickable());
    }

    @Test
    public void weChatLoginBindsPhoneThenLogsIn() {
        waitFor("device login", () -> CrashUtils.getUser() != null); // the start's device login answered
        // The profile the stubbed WeChat platform hands back. The nickname mixes a space, "&" and
        // "+" so the test can see that it reaches the bind screen unchanged.
        Wechat.setProfile(profile("o-wx-login-user", "微信 用户&14+"));
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.cpt_user_btn_wx_login).performClick();
            // An openid with no account closes the login screen and opens the bind screen with
            // loginType 2.
            waitFor("code 2000", login::isFinishing);
            Intent toBind = opened(BindPhoneActivity.class);
            assertEquals(2, toBind.getIntExtra("loginType", 0));
            BindPhoneActivity bind = askCode(toBind, "13914000001");
            assertEquals("微信 用户&14+", text(bind, R.id.cpt_user_tv_user_name));
            typeCodeAndLogin(bind, server.lastSmsCode("13914000001", "LOGIN"));
            waitFor("account_bind", bind::isFinishing);
            AutoLoginBean bound = CrashUtils.getUser();
            // Completing the phone step on a WeChat entry binds the account: the stored user
            // carries the WeChat flag, the typed phone and the profile's sex.
            assertTrue(bound.isBindWeChat());
            assertEquals("13914000001", bound.getPhone());
            assertEquals(2, bound.getSex());

            // A second WeChat login with the same openid goes straight in. It keeps the same user
            // id, gets a fresh token and opens Main without the bind step.
            login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.cpt_user_btn_wx_login).performClick();
            waitFor("WeChat login", login::isFinishing);
            assertEquals(bound.getUserId(), CrashUtils.getUserId());
            assertNotEquals(bound.getToken(), CrashUtils.getUser().getToken());
            assertNotNull(opened(MainActivity.class));
        } finally {
            // Reset so that later tests get a failed authorisation unless they set their own
            // profile.
            Wechat.setProfile(null);
        }
    }

    @Test // a failed WeChat authorisation leaves the login screen open
    public void weChatFailureStaysOpen() {
        // A null profile makes the WeChat authorisation fail, as the toast below shows.
        Wechat.setProfile(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.cpt_user_btn_wx_login).performClick();
        waitFor("WeChat answer", () -> "微信授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }
}
