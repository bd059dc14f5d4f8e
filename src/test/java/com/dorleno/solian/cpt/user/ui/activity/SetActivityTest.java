/*
 * Covers the settings screen: the version label, the collection and follow-list links, and logout
 * through a confirm dialog found by its tag. Logout ends the account on the server and falls back
 * to a device login, whose id and visitor flags are copied into PublicManage. Cancelling the
 * dialog leaves the account untouched.
 */
package com.dorleno.solian.cpt.user.ui.activity;

import static com.dorleno.solian.cpt.user.ui.activity.IdentifiedActivityTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.dorleno.lib.usermanage.Manage.PublicManage;
import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.activity.CollectionActivty;
import com.dorleno.solian.activity.WebActivty;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.utils.CrashUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SetActivityTest extends AppTestCase {

    @Test
    public void versionPagesAndLogout() {
        login("13922000001");
        // Kept so the test can prove below that logout revokes this token on the server.
        String token = CrashUtils.getUser().getToken();
        SetActivity a = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("v1.0.0", text(a.findViewById(R.id.cpt_user_version).findViewById(R.id.right_des)));
        a.findViewById(R.id.cpt_user_collect).performClick();
        // opened() consumes the intent, so the next check sees only the start of the web page.
        assertNotNull(opened(CollectionActivty.class));
        a.findViewById(R.id.cpt_user_force).performClick();
        assertTrue(opened(WebActivty.class).getStringExtra("url").endsWith("/followList.html"));

        View logout = a.findViewById(R.id.cpt_user_login_out);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // The dialog is found by its tag only once it is shown, so its presence is polled.
        waitFor("dialog", () -> dialog(a, "login-out-dialog") != null);
        dialog(a, "login-out-dialog").findViewById(R.id.cpt_user_btn_ok).performClick();
        waitFor("login/logout", a::isFinishing);
        // Logout falls back to a device login; its id, the visitor type "1" and fishLogin "0" are
        // mirrored in PublicManage.
        assertTrue(CrashUtils.getUser().isDeviceLogin());
        assertEquals(CrashUtils.getUserId(), PublicManage.Userid);
        assertEquals("1", PublicManage.UserType);
        assertEquals("0", PublicManage.fishLogin);
        PublicManage.fishLogin = "1"; // consumed by the home tab on return; none runs here
        // The old token no longer maps to a user, while the new device token maps to the current
        // id.
        assertNull(server.userByToken(token));
        assertEquals(CrashUtils.getUserId(), server.userByToken(CrashUtils.getUser().getToken()).userId);

        SetActivity visitor = Robolectric.buildActivity(SetActivity.class).setup().get();
        // For a visitor the logout entry is hidden but still takes up its space.
        assertEquals(View.INVISIBLE, visitor.findViewById(R.id.cpt_user_login_out).getVisibility());
    }

    @Test // cancelling the logout dialog keeps the account
    public void cancelKeepsTheAccount() {
        String userId = login("13922000002");
        SetActivity a = Robolectric.buildActivity(SetActivity.class).setup().get();
        a.findViewById(R.id.cpt_user_login_out).performClick();
        waitFor("dialog", () -> dialog(a, "login-out-dialog") != null);
        dialog(a, "login-out-dialog").findViewById(R.id.cpt_user_btn_cancel).performClick();
        // Waits for the dialog to go away before checking that the screen and the login are kept.
        waitFor("dialog closed", () -> dialog(a, "login-out-dialog") == null);
        assertFalse(a.isFinishing());
        assertEquals(userId, CrashUtils.getUserId());
        assertTrue(CrashUtils.isLogin());
    }
}
