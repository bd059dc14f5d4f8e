/*
 * Drives the article home tab through a full MainActivity against the test backend. Helpers start
 * the activity, find the HomeFragmneting and its current page, read item ids, switch tabs and fake
 * pull gestures. The tests cover channel tabs, refresh and load-more, the cache shown on a later
 * start, opening an item, shielding, late replies and a failed channel request. Every step waits
 * with waitFor or until, because replies only land when the main looper runs. The static ctl holds
 * the controller from the latest home call, and later recreate calls act on it.
 */
package com.dorleno.lib.thearticle.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorleno.common.utils.ShapreUtils;
import com.dorleno.lib.thearticle.R;
import com.dorleno.lib.usermanage.Manage.PublicManage;

import com.dorleno.lib.widgetui.GRecycleViews;
import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.MainActivity;
import com.dorleno.solian.activity.WebActivty;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.zhouyou.http.EasyHttp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import Adpter.EssayAdpter;
import Adpter.ThearticleMultipTtem;
import dialog.TheShieldingDialog;

public class HomeFragmnetingTest extends AppTestCase {
    static ActivityController<MainActivity> ctl;

    /** Like waitFor, but lets 100 ms pass on the main looper each round (delayed posts run). */
    public static void until(String what, java.util.function.BooleanSupplier done) {
        // Each round adds 100 ms of looper time. With the 20 ms sleep in waitFor, the 10-second
        // real limit allows roughly 500 rounds, so about 50 s of looper time can pass before it
        // fails.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** Starts MainActivity as the launcher does and waits for the home tab's channel pages. */
    static HomeFragmneting home(MainActivity[] out) {
        // The device login is awaited first; setup then runs create, start and resume in one call.
        waitFor("device login", () -> CrashUtils.getUser() != null);
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = ctl.get();
        out[0] = main;
        HomeFragmneting[] f = new HomeFragmneting[1];
        waitFor("home pages", () -> {
            for (Fragment x : main.getSupportFragmentManager().getFragments()) {
                if (x instanceof HomeFragmneting) f[0] = (HomeFragmneting) x;
            }
            // The wait ends only when a HomeFragmneting is attached and has more than one page in
            // gRecycleViewsList; if several are attached, the last one listed is kept.
            return f[0] != null && f[0].gRecycleViewsList.size() > 1;
        });
        return f[0];
    }

    static GRecycleViews page(HomeFragmneting f) {
        // The view pager's current item is used as the index into gRecycleViewsList, so pages are
        // assumed to be stored in tab order.
        return f.gRecycleViewsList.get(f.cpt_ta_homeviewpage.getCurrentItem());
    }

    static EssayAdpter adapter(HomeFragmneting f) {
        return (EssayAdpter) page(f).getRecyclerView().getAdapter();
    }

    static String ids(HomeFragmneting f) {
        StringBuilder s = new StringBuilder();
        // Ids are joined by single spaces, with the trailing space trimmed, giving strings such as
        // "A002 A003" to compare whole.
        for (ThearticleMultipTtem t : adapter(f).getData()) s.append(t.getContentsBean().getItemId()).append(' ');
        return s.toString().trim();
    }

    /** The user scrolls the list to its top (or end) and pulls down to refresh (or up for more). */
    public static void pull(GRecycleViews g, boolean down) {
        RecyclerView rv = g.getRecyclerView();
        // Scrolling first puts the list at the edge the refresh layout checks, and the 50 ms idle
        // lets that scroll be laid out before the gesture.
        rv.scrollToPosition(down ? 0 : rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View v = g.refreshLayout;
        float dy = down ? 300 : -300;
        long t = SystemClock.uptimeMillis();
        // Start y is 20 for a pull down and 320 for a pull up, so the finger stays in positive
        // coordinates: up moves through 260, 200, 140, 80 and ends at 20.
        float y = dy > 0 ? 20 : 20 - dy;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of dy/5, 60 px each and 10 ms apart, then the release at 60 ms, so event
            // times only grow.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    static void tab(HomeFragmneting f, int i) {
        ((ViewGroup) f.cpt_ta_tablayout.getChildAt(0)).getChildAt(i).performClick();
        assertEquals(i, f.cpt_ta_homeviewpage.getCurrentItem());
    }

    static View row(HomeFragmneting f, int pos) {
        RecyclerView rv = page(f).getRecyclerView();
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The idle lets the row be bound; findViewHolderForAdapterPosition gives null for a row
        // that is not laid out, which would throw here.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void articleFeedTabsListRefreshMoreCacheAndOpen() {
        MainActivity[] main = new MainActivity[1];
        HomeFragmneting f = home(main);
        // Channel pages exist before their lists fill, so the list itself is awaited.
        until("page 1 list", () -> adapter(f).getData().size() > 0);
        assertEquals("[关注, 推荐, 科技, 财经, 生活]", f.channeltitlelist.toString());
        assertEquals(5, f.cpt_ta_tablayout.getTabCount());
        assertEquals("推荐", f.cpt_ta_tablayout.getTabAt(1).getText().toString());
        // The page opened at start is index 1 (推荐), not the first tab.
        assertEquals(1, f.cpt_ta_homeviewpage.getCurrentItem());
        // first start of 推荐: the pinned item first, then the first page
        assertEquals("A001 A002 A003 A004 A005 A006", ids(f));
        pull(page(f), true);
        // A001 leaving the front marks the refresh; the expected list then lacks the pinned item.
        until("refresh", () -> !ids(f).startsWith("A001"));
        assertEquals("A002 A003 A004 A005 A006", ids(f));
        pull(page(f), false);
        // Load more appends five items to the five left after refresh, so ten rows mean the next
        // page arrived.
        until("load more", () -> adapter(f).getData().size() == 10);
        assertEquals("A002 A003 A004 A005 A006 A007 A008 A009 A010 A011", ids(f));

        tab(f, 2);
        until("科技 list", () -> adapter(f).getData().size() > 0);
        assertEquals("A001 A002 A003 A004 A005", ids(f));

        // a new start shows the cached 推荐 page before the server answers; its tabs load too
        HomeFragmneting f2 = home(new MainActivity[1]);
        // Only the pages are awaited, so this list must come from what the first run left: its 推荐
        // list after the refresh.
        assertEquals("A002 A003 A004 A005 A006", ids(f2));
        tab(f2, 3);
        until("财经 list", () -> adapter(f2).getData().size() > 0);
        assertEquals("A007 A008 A009 A010 A011", ids(f2));

        // f still shows 科技 (tab 2), whose row 1 is A002, matching the itemid checked below.
        row(f, 1).performClick();
        // The start is recorded on the first activity's shadow, since the click happened there.
        Intent open = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(WebActivty.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("type"));
        assertEquals("A002", open.getStringExtra("itemid"));
        assertEquals("https://h5.example/article/2.html", open.getStringExtra("url"));
        assertTrue(open.getStringExtra("scm").endsWith("A002"));

        tab(f, 0); // 关注 with nothing followed: the empty hint
        TextView hint = page(f).findViewById(com.dorleno.solian.R.id.common_grecycle_hint);
        // The hint turns visible only once the empty 关注 reply has been handled.
        until("关注 refresh", () -> hint.getVisibility() == View.VISIBLE);
        assertEquals("暂无新内容，稍后再来看看", hint.getText().toString());
        assertEquals(0, adapter(f).getData().size());
    }

    @Test
    public void shieldArticleLeavesListAndLaterPages() {
        MainActivity[] main = new MainActivity[1];
        HomeFragmneting f = home(main);
        tab(f, 4);
        until("生活 list", () -> adapter(f).getData().size() > 0);
        assertEquals("A013 A014 A015 A016 A017", ids(f));
        // Row 2 of the 生活 list is A015; its close icon opens the shielding dialog tagged "pibi".
        row(f, 2).findViewById(R.id.cpt_ta_img_close).performClick();
        // Idling lets the dialog's fragment transaction commit so findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        TheShieldingDialog d = (TheShieldingDialog) main[0].getSupportFragmentManager().findFragmentByTag("pibi");
        d.getView().findViewById(R.id.cpt_ta_dialog_bt2).performClick();
        d.getView().findViewById(R.id.cpt_ta_dialog_qd).performClick();
        // The row leaves the adapter at once, before the backend is told, so the backend side is
        // awaited next.
        assertEquals("A013 A014 A016 A017", ids(f));
        String user = CrashUtils.getUserId();
        // server.read runs the check against the backend's store; the reasons are kept as a JSON
        // array string and compared as stored.
        until("shield sent", () -> server.read(s -> server.user(user).shielded.containsKey("A015")));
        assertEquals("[\"OTHER\",\"NOT_LIKE\"]", server.read(s -> server.user(user).shielded.get("A015")));
        pull(page(f), true);
        until("refresh", () -> ids(f).endsWith("A018"));
        // The refreshed list keeps A015 out and ends with A018.
        assertEquals("A013 A014 A016 A017 A018", ids(f));

        // turned while open: the recreated dialog has no list and item left, so it closes
        row(f, 0).findViewById(R.id.cpt_ta_left_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ctl is this test's controller, because home() set it above.
        ctl.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ctl.get().getSupportFragmentManager().findFragmentByTag("pibi"));
    }

    // replies land on the page that asked, though another tab is shown; none after leaving
    @Test
    public void repliesAfterTabSwitchAndLeaving() {
        HomeFragmneting f = home(new MainActivity[1]);
        until("page 1 list", () -> adapter(f).getData().size() > 0);
        tab(f, 3);
        until("财经 list", () -> adapter(f).getData().size() > 0);
        GRecycleViews finance = page(f);
        // The refresh starts on the 财经 page, and the 推荐 tab is shown before its reply comes back.
        pull(finance, true);
        tab(f, 1);
        String hot = ids(f);
        View hint = finance.findViewById(com.dorleno.solian.R.id.common_grecycle_hint);
        // The wait ends when 财经 shows its hint, taken as its reply being handled, or when the
        // shown list changes. Equal ids afterwards prove the reply left 推荐 alone.
        until("refresh", () -> hint.getVisibility() == View.VISIBLE || !ids(f).equals(hot));
        assertEquals(hot, ids(f));

        // The 推荐 adapter is held directly so its growth can be seen after switching away.
        EssayAdpter a = adapter(f);
        pull(page(f), false);
        tab(f, 3);
        String fin = ids(f);
        // Ten rows in a mean load-more reached the page that asked, while 财经's ids must stay as
        // they were.
        until("load more", () -> a.getData().size() == 10 || !ids(f).equals(fin));
        assertEquals(fin, ids(f));

        Thread t = Thread.currentThread();
        Thread.UncaughtExceptionHandler h = t.getUncaughtExceptionHandler();
        Throwable[] crash = {null};
        // A throwable reaching this thread's uncaught handler is recorded instead of stopping the
        // run; the earlier handler is restored before the assertion.
        t.setUncaughtExceptionHandler((x, e) -> crash[0] = e);
        pull(page(f), true);
        // The refresh is still pending while the activity is torn down, so its reply arrives after
        // the fragment is gone.
        ctl.pause().stop().destroy();
        int[] n = {0};
        // n caps the wait at 31 rounds of 100 ms looper time, about 3.1 s; with no crash by then,
        // the test passes.
        until("reply after leaving", () -> crash[0] != null || ++n[0] > 30);
        t.setUncaughtExceptionHandler(h);
        assertNull(crash[0]);
    }

    // a first start whose channel request fails says so; a start after a logout still works
    @Test
    public void channelErrorOnFirstStart() {
        waitFor("device login", () -> CrashUtils.getUser() != null);
        String base = EasyHttp.getInstance().getBaseUrl();
        // Port 9 on the loopback address makes the channel request fail.
        EasyHttp.getInstance().setBaseUrl("http://127.0.0.1:9/"); // no network
        try {
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            until("channel error", () -> ShadowToast.showedToast("网络不给力，请稍后重试"));
            // The base URL and fishLogin are process-wide, which is why finally puts both back for
            // later tests.
            PublicManage.fishLogin = "0";
            c.pause().stop().start();
            assertEquals("1", PublicManage.fishLogin);
        } finally {
            EasyHttp.getInstance().setBaseUrl(base);
            PublicManage.fishLogin = "1";
        }
    }

    // the cached list ("hot" items left out) and the row kinds by layout
    @Test
    public void cachedListAndRowKinds() {
        Context c = RuntimeEnvironment.getApplication();
        // The cached channels are two static ones plus one chosen, which become the three tabs
        // asserted below.
        ShapreUtils.Showshare(c, "Thearticletab", "{\"result\":{\"staticChannels\":[{\"channelKey\":\"follow\",\"channelName\":\"关注\"},"
                + "{\"channelKey\":\"recommend\",\"channelName\":\"推荐\"}],\"choosedChannels\":[{\"channelKey\":\"tech\",\"channelName\":\"科技\"}]}}");
        ShapreUtils.Showshare(c, "gc1", "23");
        String m = "\"medias\":[{\"url\":\"u\",\"cutUrl\":\"c\",\"duration\":\"03:20\"}]";
        // In this cached 推荐 list, H1 with createType "hot" is expected to be absent while X1 with
        // "HOT" stays, so the filter as tested tells the two spellings apart.
        ShapreUtils.Showshare(c, "recommend", "{\"result\":{\"contents\":["
                + "{\"itemId\":\"H1\",\"createType\":\"hot\",\"layout\":\"NOP\",\"contentType\":\"ARTICLE\",\"count\":\"1\"},"
                + "{\"itemId\":\"X1\",\"createType\":\"HOT\",\"layout\":\"ODD\",\"contentType\":\"VIDEO\",\"count\":\"1234567\"," + m + "},"
                + "{\"itemId\":\"X2\",\"createType\":\"NORMAL\",\"layout\":\"NOP\",\"contentType\":\"ARTICLE\",\"count\":\"10000\"}]}}");
        MainActivity[] main = new MainActivity[1];
        HomeFragmneting f = home(main);
        assertEquals("[关注, 推荐, 科技]", f.channeltitlelist.toString());
        // No list wait is made, so these rows must come from the cache before any reply.
        assertEquals("X1 X2", ids(f));
        // X1, a video with layout ODD, is expected to use the LARP row type; X2, with layout NOP,
        // uses NOP.
        assertEquals(ThearticleMultipTtem.LARP, adapter(f).getItemViewType(0));
        assertEquals(ThearticleMultipTtem.NOP, adapter(f).getItemViewType(1));
        View video = row(f, 0);
        // 1234567 plays show as 123万 (1234567 / 10000 = 123.46, decimals dropped); the 10000 reads
        // of row 1 show as 1.0万, with one decimal.
        assertEquals("123万次播放", ((TextView) video.findViewById(R.id.cpa_ta_left_num)).getText().toString());
        assertEquals("03:20", ((TextView) video.findViewById(R.id.cpa_ta_left_time)).getText().toString());
        assertTrue(video.findViewById(R.id.cpa_ta_left_vplay).getVisibility() == View.VISIBLE);
        assertTrue(video.findViewById(R.id.cpt_ta_video_tx).getVisibility() == View.VISIBLE);
        View text = row(f, 1);
        assertEquals("1.0万次阅读", ((TextView) text.findViewById(R.id.cpt_ta_txt_num)).getText().toString());
        assertFalse(text.findViewById(R.id.cpt_ta_tx_rd).getVisibility() == View.VISIBLE);
    }
}
