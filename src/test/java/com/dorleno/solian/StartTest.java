/*
 * Checks the app's first start and its review mode on the main screen under Robolectric, and
 * offers deviceUser and savedToken to other tests. The first-start test uses FirstStart as the
 * application, so it begins with no user. It then follows the device login through to
 * PublicManage, the tracker, the queued events, the home tab, the gift dialog and, after a
 * restart, the push token on the server. The review test sets the static PublicManage.review and
 * resets it in finally, so the flag does not carry into later tests.
 */
package com.dorleno.solian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.dorleno.lib.thearticle.Fragment.HomeFragmneting;
import com.dorleno.lib.usermanage.Manage.PublicManage;
import com.dorleno.solian.Utils.CcManagement;
import com.dorleno.solian.cpt.user.ComponentUser;
import com.dorleno.solian.cpt.user.entity.AutoLoginBean;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.dorleno.solian.dialog.TheCoupleDialog;
import com.dorleno.track.TrackerTest;
import com.dorleno.track.http.DataHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    /**
     * The device user as App leaves it on a start with it stored. The stored user and PublicManage
     * are static and outlive a test in this JVM: an account another test logged in is replaced by a
     * device login as on a fresh start, and PublicManage is set from the stored user as App does.
     */
    public static AutoLoginBean deviceUser() {
        // App logs a device in at start, and nothing below means anything until some user is
        // stored.
        waitFor("device login", () -> CrashUtils.getUser() != null);
        // isLogin being true means an account other than the device login is stored, left by an
        // earlier test. Removing it and logging in automatically again gives the state of a fresh
        // start.
        if (CrashUtils.isLogin()) {
            CrashUtils.removeUser();
            ComponentUser.autoLogin();
            waitFor("device login", CrashUtils::isAutoDeviceLogin);
        }
        // This runs after the branch, so PublicManage is filled from the user that is stored now,
        // whichever path was taken.
        PublicManage.login = "1";
        CcManagement.getUser();
        return CrashUtils.getUser();
    }

    /** The push token the server keeps for the user under vendor. */
    public static String savedToken(String userId, String vendor) {
        return server.read(s -> server.user(userId).pushTokens.get(vendor));
    }

    /** App on a first start after install: no user stored, none known yet. */
    public static class FirstStart extends App {
        @Override
        public void onCreate() {
            // All three steps come before super.onCreate, so App starts with Utils ready, no user
            // stored and no user id in the tracker.
            Utils.init(this);
            MainActivityTest.visitor();
            DataHolder.userId = null;
            super.onCreate();
        }
    }

    // a first start hands the device login on to the app and the tracker
    @Test
    @Config(application = FirstStart.class)
    public void startShowsHomeTabRateAndGiftForVisitor() throws Exception {
        TrackerTest.newProcess();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // The stored user alone is not enough. The login must also have been handed on to
        // PublicManage.Userid.
        waitFor("device login handed on", () -> CrashUtils.getUser() != null
                && CrashUtils.getUserId().equals(PublicManage.Userid));
        String userId = CrashUtils.getUserId();
        assertTrue(server.user(userId).isDevice());
        assertEquals("1", PublicManage.UserType);
        assertEquals(userId, DataHolder.userId);
        main.findViewById(R.id.tab_video).performClick(); // an event after the login sends the waiting ones
        // Each event must reach the server under the device user's id, not just reach it.
        for (String spm : new String[]{"10012.2.0.0", "10012.2.1.2"}) {
            waitFor("event " + spm + " sent", () -> server.spmRecords().stream()
                    .anyMatch(r -> spm.equals(r.get("spm")) && userId.equals(r.get("userId"))));
        }
        main.findViewById(R.id.tab_main).performClick();
        TextView rate = main.findViewById(R.id.app_main_rate_tx);
        waitFor("today's rate", () -> rate.getText().length() > 0);
        // The text must read 今日价 ¥0. followed by digits, for example "今日价 ¥0.35". The assertion
        // message shows the actual text when it fails.
        assertTrue(rate.getText().toString(), rate.getText().toString().matches("今日价 ¥0\\.\\d+"));
        ImageView rateImg = main.findViewById(R.id.app_main_rate_img);
        assertEquals(R.mipmap.cpt_ta_home_rose, shadowOf(rateImg.getDrawable()).getCreatedFromResId());
        waitFor("home tab", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomeFragmneting && f.isVisible()));
        // Once the home tab is visible, its label carries this colour; the mining-page test checks
        // the same value on the profile tab label.
        assertEquals(0xFF4179F7, ((TextView) main.findViewById(R.id.app_tab_main_tx)).getCurrentTextColor());
        assertTrue(main.findViewById(R.id.ll_ad).isShown());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("siginin") instanceof TheCoupleDialog);
        c.pause().stop().restart().resume(); // the token goes out on the next start, the user known
        // Tokens are looked up under the device brand upper-cased, so "Xiaomi" becomes "XIAOMI",
        // as PushReceiverTest relies on.
        String vendor = Build.BRAND.toUpperCase();
        waitFor("push token saved", () -> PublicManage.UserToken != null
                && PublicManage.UserToken.equals(savedToken(userId, vendor)));
    }

    // PublicManage.isReview() — no gift for a visitor, the mine tab is "关注", no gains entry
    @Test
    public void reviewModeShowsNoGift() {
        // Review mode is checked for the device visitor, not for an account that another test left
        // stored.
        deviceUser();
        // review is static. The finally below resets it even when an assertion fails.
        PublicManage.review = true;
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor("home tab", () -> main.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof HomeFragmneting && f.isVisible()));
            assertFalse(main.findViewById(R.id.ll_ad).isShown());
            assertNull(main.getSupportFragmentManager().findFragmentByTag("siginin"));
            assertEquals("关注", ((TextView) main.findViewById(R.id.app_tab_mine_tx)).getText().toString());
            assertEquals(View.INVISIBLE, main.findViewById(R.id.app_home_gains).getVisibility());
        } finally {
            PublicManage.review = false;
        }
    }
}
