/*
 * Checks the edit-info screen in two states. Logged out, taps on the ID-card and WeChat rows open
 * nothing. After a phone login, the rows show the phone, an unbound WeChat and an unverified ID. A
 * profile set on Wechat is then bound through the WeChat row, which afterwards shows as bound,
 * stops taking taps, and links the open id to the phone on the server. The ID-card row then opens
 * IdentifiedActivity.
 */
package com.dorleno.solian.cpt.user.ui.activity;

import static com.dorleno.solian.cpt.user.ui.activity.LoginActivityTest.opened;
import static com.dorleno.solian.cpt.user.ui.activity.LoginActivityTest.text;
import static org.junit.Assert.*;

import android.view.View;

import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.cpt.user.ComponentUser;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.utils.CrashUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.sharesdk.wechat.friends.Wechat;

public class EditInfoActivityTest extends AppTestCase {

    @Test
    public void showsStateAndBindsWeChat() {
        String phone = "13917000001";
        CrashUtils.removeUser(); // logged out: the rows' taps do nothing
        EditInfoActivity out = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        out.findViewById(R.id.cpt_user_bind_id_card).performClick();
        out.findViewById(R.id.cpt_user_bind_wx).performClick();
        // Neither tap started IdentifiedActivity while logged out.
        assertNull(opened(IdentifiedActivity.class));
        ComponentUser.autoLogin();
        LoginActivityTest.phoneLogin(phone);
        EditInfoActivity a = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        View wx = a.findViewById(R.id.cpt_user_bind_wx);
        View idCard = a.findViewById(R.id.cpt_user_bind_id_card);
        assertEquals(phone, text(a.findViewById(R.id.cpt_user_bind_phone), R.id.right_des));
        assertEquals("未绑定", text(wx, R.id.tip_des));
        assertEquals("未认证", text(idCard, R.id.tip_des));

        Wechat.setProfile(LoginActivityTest.profile("o-edit-info-user", "阿强"));
        try {
            wx.performClick();
            // The bind finishes asynchronously, and the wait ends once the stored user reports
            // WeChat as bound.
            waitFor("account_bind", () -> CrashUtils.getUser().isBindWeChat());
        } finally {
            // The profile is cleared in finally, so later WeChat logins never pick it up, even
            // when the wait fails.
            Wechat.setProfile(null);
        }
        assertEquals("已绑定", text(wx, R.id.right_des));
        assertTrue(wx.findViewById(R.id.right_des).isShown());
        // Once bound, the row takes no more taps.
        assertFalse(wx.isClickable());
        assertEquals(phone, server.userByOpenId("o-edit-info-user").phone);

        idCard.performClick();
        assertNotNull(opened(IdentifiedActivity.class));
    }
}
