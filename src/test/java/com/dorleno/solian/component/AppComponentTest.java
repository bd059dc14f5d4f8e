/*
 * Exercises the app-side component actions, reached through CptHelper and through CC calls to the
 * "app" component: opening H5 pages, the registration notice, opening main, logout, opening
 * collections, login, and login_out. next takes the next started activity and checks its class.
 * newTask tests FLAG_ACTIVITY_NEW_TASK, which tells a start from a context-free call apart from a
 * start from an activity. PublicManage and PublisUtils keep login state in statics, so the finally
 * blocks put visitor mode and fishLogin back.
 */
package com.dorleno.solian.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.lib.usermanage.Manage.PublicHttp;
import com.dorleno.lib.usermanage.Manage.PublicManage;
import com.dorleno.lib.widgetui.PublisUtils;
import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.MainActivity;
import com.dorleno.solian.MainActivityTest;
import com.dorleno.solian.R;
import com.dorleno.solian.StartTest;
import com.dorleno.solian.Utils.CcManagement;
import com.dorleno.solian.activity.CollectionActivty;
import com.dorleno.solian.activity.WebActivty;
import com.dorleno.solian.cpt.user.CptHelper;
import com.dorleno.solian.cpt.user.entity.AutoLoginBean;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.zhouyou.http.model.HttpParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppComponentTest extends AppTestCase {
    private static final String INVITE = "https://h5.example/app/templates/inviteFriends.html";

    /** The next activity started since the last call, its class checked. */
    private static Intent next(Class<?> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Throws when nothing was started, because intent is null.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static boolean newTask(Intent intent) {
        return (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
    }

    @Test
    public void appComponentOpensPagesAndFollowsLogin() {
        MainActivityTest.login("13923000001");
        AutoLoginBean user = CrashUtils.getUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        try {
            // the profile tab's wallet entry (no context) and invite entry (its activity)
            CptHelper.sendActionOpenH5(HttpManage.wallet);
            // Without a context the start carries FLAG_ACTIVITY_NEW_TASK, as Android requires
            // outside an activity. Started from main (the invite call), it does not.
            Intent web = next(WebActivty.class);
            assertEquals(HttpManage.wallet, web.getStringExtra("url"));
            assertEquals("3", web.getStringExtra("type"));
            // The toolbar extra holds the page URL itself.
            assertEquals(HttpManage.wallet, web.getStringExtra("toolbar"));
            assertTrue(newTask(web));
            WebActivty page = Robolectric.buildActivity(WebActivty.class, web).setup().get();
            // With a toolbar extra, the white toolbar is shown.
            assertTrue(page.findViewById(R.id.app_web_whit_toolbar).isShown());
            CptHelper.sendActionOpenH5(INVITE, main);
            web = next(WebActivty.class);
            assertEquals(INVITE, web.getStringExtra("toolbar"));
            assertFalse(newTask(web));
            Robolectric.buildActivity(WebActivty.class, web).setup();
            MainActivityTest.settle(); // rw_info of the pages, which have no task
            // Neither page has a task, so the coin layout stays hidden once rw_info has answered.
            assertFalse(page.findViewById(R.id.app_web_coinlayout).isShown());

            AutoLoginBean reg = new AutoLoginBean();
            reg.setReg(true);
            // A registration notice sets PublicManage.login to "0".
            CptHelper.sendActionNotifyReg(reg);
            assertEquals("0", PublicManage.login);

            // Clearing Userid lets the next assert prove that openMain fills it again from the
            // stored user.
            PublicManage.Userid = "";
            CptHelper.sendActionOpenMain();
            assertEquals(user.getUserId(), PublicManage.Userid);
            assertEquals("2", PublicManage.UserType);
            Intent home = next(MainActivity.class);
            assertEquals("1", home.getStringExtra("type"));
            assertTrue(newTask(home));

            // Both counters are preset to non-zero values, so a zero sum after logout shows that
            // both were reset.
            PublisUtils.Thearticle = 3;
            PublisUtils.Thevideo = 2;
            CptHelper.sendActionNotifyLoginOut(main);
            assertEquals("0", PublicManage.fishLogin);
            assertEquals(0, PublisUtils.Thearticle + PublisUtils.Thevideo);

            CptHelper.sendActionOpenCollect(main);
            assertFalse(newTask(next(CollectionActivty.class)));
        } finally {
            MainActivityTest.visitor();
            // Logout set fishLogin to "0", and the value is restored here for later tests.
            PublicManage.fishLogin = "1";
        }
    }

    // an account user's type, the public params naming the user, CC results
    @Test
    public void loginTypeParamsAndResults() {
        StartTest.deviceUser();
        try {
            // A user JSON with type 1 leaves UserType as "2". The login_out call below with type 0
            // sets it to "1".
            assertTrue(CC.obtainBuilder("app").setActionName("cpt_user_login")
                    .addParam("user", "{\"userId\":\"23001\",\"type\":1}").build().call().isSuccess());
            assertEquals("2", PublicManage.UserType);
            HttpParams params = PublicHttp.addPublicParanms(new HttpParams());
            // The public params now name the user from the CC call.
            assertEquals("23001", params.urlParamsMap.get("userId"));
            // Consumes the MainActivity start caused by the login, so the null check below sees
            // only what open_h5 started.
            next(MainActivity.class);
            // a page call without webUrl fails and opens nothing; login_out answers success
            assertFalse(CC.obtainBuilder("app").setActionName("cpt_user_action_open_h5")
                    .build().call().isSuccess());
            // The open_h5 call without webUrl started nothing.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertTrue(CC.obtainBuilder("app").setActionName("cpt_user_action_login_out")
                    .addParam("user", "{\"userId\":\"23001\",\"type\":0}").build().call().isSuccess());
            assertEquals("1", PublicManage.UserType);
        } finally {
            PublicManage.fishLogin = "1";
            CcManagement.getUser();
        }
    }
}
