/*
 * Tests MainActivity's bottom tabs, dialogs, sign-in rewards, rate icon and sharing against the
 * test backend. Static helpers log a phone user in through the app's own requests and return the
 * intent that opens the main screen. Others pump the looper for a fixed time, count the shared
 * reward toast, find the visible tab fragment, and route to a tab through a new intent. The app
 * keeps login data and flags in static fields, so every test ends by resetting to a visitor in
 * backToVisitor, which other test classes can call too.
 */
package com.dorleno.solian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorleno.lib.thearticle.Fragment.HomeFragmneting;
import com.dorleno.lib.usermanage.Manage.PublicManage;
import com.dorleno.lib.video.Fragmnet.VideoFragment;
import com.dorleno.lib.widgetui.PublisUtils;
import com.dorleno.solian.Utils.ToastUt;
import com.dorleno.solian.cpt.user.CptHelper;
import com.dorleno.solian.cpt.user.entity.AutoLoginBean;
import com.dorleno.solian.cpt.user.entity.VerifyBean;
import com.dorleno.solian.cpt.user.net.JsApiResult;
import com.dorleno.solian.cpt.user.ui.activity.LoginActivity;
import com.dorleno.solian.cpt.user.ui.activity.MessageActivity;
import com.dorleno.solian.cpt.user.ui.fragment.ProfileFragment;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.dorleno.solian.fragmnet.AttentionFragment;
import com.dorleno.solian.fragmnet.H5Fragment;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallClazzProxy;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import server.Seed;
import server.Store;

public class MainActivityTest extends AppTestCase {

    @After
    public void backToVisitor() {
        visitor();
    }

    public static void visitor() {
        // the app keeps these in process-wide statics: leave the next test a visitor
        CrashUtils.removeUser();
        PublicManage.UserType = "1";
        PublicManage.Userid = "";
        PublicManage.login = "1";
        PublicManage.review = false;
        PublisUtils.Thearticle = 0;
        PublisUtils.Thevideo = 0;
        PublisUtils.ArticleMethodsTime = "";
    }

    /** Phone login as BindPhoneActivity does it; answers the intent the "app" component started. */
    public static Intent login(String phone) {
        waitFor("device login", () -> CrashUtils.getUser() != null); // the start's device login answered
        // The verify reply is ignored; what matters is the SMS code the backend records for this
        // phone and type, read back with lastSmsCode.
        EasyHttp.post("app/soulian/user/verify").params("phone", phone).params("type", "LOGIN")
                .execute(new SimpleCallBack<JsApiResult<VerifyBean>>() {
                    public void onError(ApiException e) {
                    }

                    public void onSuccess(JsApiResult<VerifyBean> r) {
                    }
                });
        waitFor("sms code", () -> server.lastSmsCode(phone, "LOGIN") != null);
        AutoLoginBean[] user = new AutoLoginBean[1];
        // The reply is mapped to AutoLoginBean; an error fails the test from inside the callback.
        EasyHttp.post("app/soulian/login/login").params("loginType", "PHONE").params("phone", phone)
                .params("verify", server.lastSmsCode(phone, "LOGIN"))
                .execute(new CallClazzProxy<JsApiResult<AutoLoginBean>, AutoLoginBean>(AutoLoginBean.class) {
                })
                .subscribe(new BaseSubscriber<AutoLoginBean>() {
                    public void onError(ApiException e) {
                        fail(e.getMessage());
                    }

                    public void onNext(AutoLoginBean b) {
                        user[0] = b;
                    }
                });
        waitFor("login", () -> user[0] != null);
        // Saving the user and sending the register and open-main actions follow the login. The
        // activity start they record is returned so the test can build MainActivity from that
        // intent.
        CrashUtils.saveUser(user[0]);
        CptHelper.sendActionNotifyReg(user[0]);
        CptHelper.sendActionOpenMain();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper for a while (replies that change nothing visible). */
    public static void settle() {
        // Unlike waitFor this has no condition: it idles for a fixed 1.5 s of real time, so
        // replies that should change nothing have had time to arrive before a negative assertion.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Times the app's shared reward toast has been shown, and its text. */
    public static int rewardToasts() {
        int n = 0;
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Toasts are counted by identity with the ToastUt.getToastUtils instance, so any other
            // toast is ignored.
            if (t == ToastUt.getToastUtils()) n++;
        }
        return n;
    }

    public static String rewardText() {
        return ((TextView) ToastUt.getToastUtils().getView().findViewById(R.id.app_txt_suanli)).getText().toString();
    }

    static Fragment tab(MainActivity m) {
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            // The visible fragment hosted in R.id.content is the current tab; null while none is
            // shown.
            if (f.getId() == R.id.content && f.isVisible()) return f;
        }
        return null;
    }

    static int rateIcon(MainActivity m) {
        // The shadow records which resource id the drawable was created from, which is how icons
        // are compared.
        return shadowOf(((ImageView) m.findViewById(R.id.app_main_rate_img)).getDrawable()).getCreatedFromResId();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first, children in order, so the first match in layout order wins, v itself
        // included.
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static Fragment route(ActivityController<MainActivity> c, String type, Class<?> shown) {
        // newIntent hands the type extra to the running activity; the wait ends when a fragment of
        // the given class is the visible tab.
        c.newIntent(new Intent().putExtra("type", type));
        waitFor("tab " + type, () -> shown.isInstance(tab(c.get())));
        return tab(c.get());
    }

    @Test
    public void tabsSwitchKeepTheirFragmentsAndNewIntentPicksTheTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        waitFor("home tab", () -> tab(m) instanceof HomeFragmneting);
        Fragment home = tab(m);
        Fragment video = route(c, "2", VideoFragment.class);
        route(c, "3", H5Fragment.class);
        route(c, "4", ProfileFragment.class);
        // assertSame shows that switching back reuses the home fragment rather than making a new
        // one.
        assertSame(home, route(c, "1", HomeFragmneting.class));
        m.findViewById(R.id.tab_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(video, tab(m));
        int inContent = 0;
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content) inContent++;
        }
        // Exactly four fragments in the content container: switching tabs neither replaces nor
        // duplicates any.
        assertEquals(4, inContent);
    }

    @Test // review mode
    public void reviewModeMineTabIsAttention() {
        // The static review flag is set before the activity is built; backToVisitor clears it
        // afterwards.
        PublicManage.review = true;
        MainActivity m = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "3")).setup().get();
        assertTrue(tab(m) instanceof AttentionFragment);
        assertEquals("关注", ((TextView) m.findViewById(R.id.app_tab_mine_tx)).getText().toString());
        assertEquals(View.INVISIBLE, m.findViewById(R.id.app_home_gains).getVisibility());
    }

    @Test // gift dialog leads to login
    public void giftDialogLeadsToLogin() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A visitor's start is expected to show the gift dialog tagged "siginin".
        DialogFragment gift = (DialogFragment) m.getSupportFragmentManager().findFragmentByTag("siginin");
        gift.getView().findViewById(R.id.app_dialog_receive).performClick();
        // settle gives the click's work time to finish; the dialog must then be gone and
        // LoginActivity started.
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(m.getSupportFragmentManager().findFragmentByTag("siginin"));
    }

    @Test // after registration the first-login dialog shows (no sign toast) and leads to the mine tab
    public void firstLoginDialogLeadsToMineTab() {
        Intent intent = login("13912000001");
        MainActivity m = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        String userId = CrashUtils.getUserId();
        // The backend's lastSignDay shows that the start's sign-in reached it.
        waitFor("sign-in", () -> server.user(userId).lastSignDay != null);
        settle();
        // settle lets any sign toast appear; a freshly registered user gets none.
        assertEquals(0, rewardToasts());
        // The first-login dialog is tagged "siginnext"; its next button must lead to the
        // H5Fragment tab.
        DialogFragment next = (DialogFragment) m.getSupportFragmentManager().findFragmentByTag("siginnext");
        next.getView().findViewById(R.id.app_dialog_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(m) instanceof H5Fragment);
        assertEquals("1", PublicManage.login);
    }

    @Test
    public void dailySignToastsOnceAndRedDotFollowsMessages() {
        Intent intent = login("13906000001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        View dot = c.get().findViewById(R.id.app_mian_round);
        // For this user the dot is expected visible and the rate icon to be the rising one.
        waitFor("red dot", () -> dot.getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.cpt_ta_home_rose, rateIcon(c.get()));
        // Moving the backend clock 24 × 3600 × 1000 = 86,400,000 ms makes it a new day; pause and
        // resume then trigger the daily sign, shown as one +10 toast.
        server.advanceTime(24L * 3600 * 1000);
        c.pause().resume();
        waitFor("sign toast", () -> rewardToasts() == 1);
        assertEquals("+10", rewardText());
        // reading the messages clears the red dot; signing again the same day toasts nothing
        Robolectric.buildActivity(MessageActivity.class).setup();
        settle();
        c.pause().resume();
        waitFor("red dot gone", () -> dot.getVisibility() == View.GONE);
        settle();
        // Still one toast: signing again the same day brings no reward toast.
        assertEquals(1, rewardToasts());
    }

    @Test // the reward toast built from a layout
    public void middleToastFromLayout() {
        ToastUt.Middle(Toast.LENGTH_SHORT, R.layout.app_toast_layout);
        // Middle shows the shared toast instance, so rewardToasts counts it.
        assertEquals(1, rewardToasts());
    }

    @Test // a rate that did not rise shows the falling icon
    public void rateNotRisingShowsFallingIcon() throws Exception {
        // Store keeps its seed in a private field, so reflection inside server.read finds today's
        // rate entry (daysAgo 0).
        Field seed = Store.class.getDeclaredField("seed");
        seed.setAccessible(true);
        Seed.Rate today = server.read(s -> {
            try {
                for (Seed.Rate r : ((Seed) seed.get(s)).rateHistory) if (r.daysAgo == 0) return r;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            return null;
        });
        String rose = today.rate;
        // The entry is changed in place and restored in finally, because the backend lives for the
        // whole test class.
        today.rate = "0.0100";
        try {
            MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView rate = m.findViewById(R.id.app_main_rate_tx);
            // Waiting until the text ends with the new rate ensures the icon has been set from it.
            waitFor("today's rate", () -> rate.getText().toString().endsWith("0.0100"));
            assertEquals(R.mipmap.app_rate_bot, rateIcon(m));
        } finally {
            today.rate = rose;
        }
    }

    @Test // share from the video list
    public void shareFromVideoListRewards() {
        Intent intent = login("13908000001");
        MainActivity m = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        String userId = CrashUtils.getUserId();
        waitFor("sign-in", () -> server.user(userId).lastSignDay != null);
        // Points are read after the sign-in, so only the share reward counts in the comparison.
        long before = server.points(userId);
        m.findViewById(R.id.tab_video).performClick();
        waitFor("video list", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the list's delayed auto refresh
            // find takes the first RecyclerView in the video fragment's view tree, and the wait
            // needs at least one laid-out row.
            RecyclerView list = tab(m) instanceof VideoFragment ? find(tab(m).getView(), RecyclerView.class) : null;
            return list != null && list.getChildCount() > 0;
        });
        RecyclerView list = find(tab(m).getView(), RecyclerView.class);
        list.getChildAt(0).findViewById(com.dorleno.lib.video.R.id.cpt_vd_item_share).performClick();
        waitFor("share popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.app_wp_wecat).performClick();
        // The reward toast must read +5, and the backend balance must rise by exactly 5.
        waitFor("share reward", () -> rewardToasts() > 0 && rewardText().equals("+5"));
        assertFalse(pop.isShowing());
        assertEquals(before + 5, server.points(userId));
    }
}
