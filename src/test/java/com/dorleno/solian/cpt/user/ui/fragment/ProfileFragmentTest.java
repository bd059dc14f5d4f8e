/*
 * Checks the profile tab inside MainActivity. It covers the header drawn from user/info, the menu
 * rows and the screens they open, and the visitor header that sends taps to login. It also checks
 * that replies arriving after the screen is destroyed raise no error. After the phone login, the
 * account is edited directly in the server's Store so the header reflects server data. click()
 * taps a row, and resId() reads which drawable an ImageView was built from.
 */
package com.dorleno.solian.cpt.user.ui.fragment;

import static com.dorleno.solian.cpt.user.ui.activity.LoginActivityTest.opened;
import static com.dorleno.solian.cpt.user.ui.activity.LoginActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.MainActivity;
import com.dorleno.solian.activity.WebActivty;
import com.dorleno.solian.cpt.user.ComponentUser;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.ui.activity.EditInfoActivity;
import com.dorleno.solian.cpt.user.ui.activity.LoginActivity;
import com.dorleno.solian.cpt.user.ui.activity.LoginActivityTest;
import com.dorleno.solian.cpt.user.ui.activity.MessageActivity;
import com.dorleno.solian.cpt.user.ui.activity.SetActivity;
import com.dorleno.solian.cpt.user.ui.web.ReadH5Activity;
import com.dorleno.solian.cpt.user.utils.CrashUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import server.Store;

public class ProfileFragmentTest extends AppTestCase {

    @Test
    public void profileTabHeaderAndMenu() {
        String phone = "13916000001";
        LoginActivityTest.phoneLogin(phone);
        // The Store user is changed in place, so the next user/info reply carries these values.
        Store.User u = server.userByPhone(phone);
        u.nickName = "小明16";
        u.sex = 2;
        u.authentication = 1;
        u.openId = "o-profile-user";
        server.addNotification(CrashUtils.getUserId(), "通知", "欢迎");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.findViewById(com.dorleno.solian.R.id.tab_profile).performClick();
        // The fragment's views exist only after the tab opens, so the wait checks for the view
        // before reading its text.
        waitFor("user/info", () -> main.findViewById(R.id.cpt_user_tv_user_name) != null
                && "小明16".equals(text(main, R.id.cpt_user_tv_user_name)));
        assertEquals("已实名认证", text(main, R.id.cpt_user_tv_certification));
        assertEquals(R.mipmap.cpt_user_icon_mine_user_weixin, resId(main.findViewById(R.id.cpt_user_iv_wx)));
        assertEquals(R.mipmap.cpt_user_icon_mine_sex_gril, resId(main.findViewById(R.id.cpt_user_im_sex)));
        // The unread notification added above lights up the tip icon on the message row.
        assertTrue(main.findViewById(R.id.cpt_user_p_msg).findViewById(R.id.tip_icon).isShown());

        click(main, R.id.cpt_user_p_wallet);
        // opened() is called after each click, so every intent is consumed before the next row is
        // tapped.
        assertEquals(HttpManage.wallet, opened(WebActivty.class).getStringExtra("toolbar"));
        click(main, R.id.cpt_user_p_ivt_friend);
        assertTrue(opened(WebActivty.class).getStringExtra("url").endsWith("inviteFriends.html"));
        click(main, R.id.cpt_user_p_msg);
        assertNotNull(opened(MessageActivity.class));
        click(main, R.id.cpt_user_p_contact);
        assertEquals("联系我们", opened(ReadH5Activity.class).getStringExtra("title"));
        click(main, R.id.cpt_user_p_set);
        assertNotNull(opened(SetActivity.class));
        click(main, R.id.cpt_user_p_appraise);
        // This row opens no screen; it only shows a toast.
        assertEquals("别点了 没这个功能", ShadowToast.getTextOfLatestToast());
        click(main, R.id.cpt_user_profile_head_layout);
        assertNotNull(opened(EditInfoActivity.class));

        // a visitor (device login) is sent to login
        CrashUtils.removeUser();
        ComponentUser.autoLogin();
        // Waits until the user is a device login in particular, not just any user.
        waitFor("device login", CrashUtils::isAutoDeviceLogin);
        // Pausing and resuming makes the tab reload its header for the visitor.
        screen.pause().resume();
        waitFor("visitor header", () -> "立即登录".equals(text(main, R.id.cpt_user_tv_user_name)));
        assertFalse(main.findViewById(R.id.cpt_user_login_info).isShown());
        click(main, R.id.cpt_user_profile_head_layout);
        assertNotNull(opened(LoginActivity.class));
        click(main, R.id.cpt_user_p_ivt_friend);
        assertNotNull(opened(LoginActivity.class));

        // resumed twice, then closed before either user/info reply: no late redraw crashes
        Throwable[] crash = {null};
        // Errors that RxJava cannot deliver go to this handler, so a late redraw of a destroyed
        // screen would be recorded here instead of lost.
        RxJavaPlugins.setErrorHandler(e -> crash[0] = e);
        // Each resume sends a user/info request, and destroying the screen before the replies come
        // back makes them arrive late.
        screen.pause().resume().pause().resume().pause().stop().destroy();
        long end = System.currentTimeMillis() + 500;
        waitFor("user/info replies", () -> System.currentTimeMillis() > end);
        // Reset before the assertion, so a failure does not leave the handler installed for other
        // tests.
        RxJavaPlugins.reset();
        assertNull(crash[0]);
    }

    static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // The condition is true at once, so waitFor returns at its first check.
        waitFor("click", () -> true);
    }

    static int resId(View v) {
        // Uses Robolectric's drawable shadow to read the resource id the ImageView's drawable was
        // created from.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }
}
