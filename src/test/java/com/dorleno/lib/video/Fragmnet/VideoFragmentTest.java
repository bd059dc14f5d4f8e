/*
 * Drives the video tab of a full MainActivity against the test backend. videoTab opens the tab and
 * waits for the first channel's list, and small helpers read the current page, its adapter, item
 * ids and laid-out rows. The tests cover opening and sharing an item, and shielding one through
 * the dialog with the backend recording the reasons. State lives in instance fields, so each test
 * works on its own activity.
 */
package com.dorleno.lib.video.Fragmnet;

import static com.dorleno.lib.thearticle.Fragment.HomeFragmnetingTest.pull;
import static com.dorleno.lib.thearticle.Fragment.HomeFragmnetingTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.dorleno.lib.video.R;
import com.dorleno.lib.widgetui.GRecycleViews;
import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.MainActivity;
import com.dorleno.solian.activity.WebActivty;
import com.dorleno.solian.cpt.user.utils.CrashUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import Bean.VideoListBean;
import adpter.VideoAdpter;
import dialog.ShieldingDialog;

public class VideoFragmentTest extends AppTestCase {
    ActivityController<MainActivity> ctl;
    MainActivity main;
    VideoFragment f;

    /** Starts the app, clicks the video tab and waits for the first channel's list. */
    void videoTab() {
        waitFor("device login", () -> CrashUtils.getUser() != null);
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        main = ctl.get();
        // The tab is clicked before any wait; until then advances the looper clock, so the list's
        // delayed posts can run.
        main.findViewById(com.dorleno.solian.R.id.tab_video).performClick();
        until("video list", () -> {
            for (Fragment x : main.getSupportFragmentManager().getFragments()) {
                if (x instanceof VideoFragment) f = (VideoFragment) x;
            }
            // Ready means a VideoFragment is attached, has at least one page, and that page's
            // adapter has rows.
            return f != null && f.gRecycleViewsList.size() > 0 && adapter().getData().size() > 0;
        });
    }

    GRecycleViews page() {
        return f.gRecycleViewsList.get(f.cpt_vd_viewpage.getCurrentItem());
    }

    VideoAdpter adapter() {
        return (VideoAdpter) page().getRecyclerView().getAdapter();
    }

    String ids() {
        StringBuilder s = new StringBuilder();
        for (VideoListBean.ResultBean.ContentsBean c : adapter().getData()) s.append(c.getItemId()).append(' ');
        return s.toString().trim();
    }

    View row(int pos) {
        RecyclerView rv = page().getRecyclerView();
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void videoFeedOpensItemAndShares() {
        videoTab();
        assertEquals("[推荐, 搞笑, 美食]", f.channeltitlelist.toString());
        assertEquals(3, f.cpt_vd_tablayout.getTabCount());
        assertEquals("V001 V002 V003 V004 V005", ids());

        // Row 1 is V002; it opens in WebActivty with type "2", where the article feed uses "1".
        row(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivty.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("type"));
        assertEquals("V002", open.getStringExtra("itemid"));
        assertEquals("https://h5.example/video/2.html", open.getStringExtra("url"));
        assertTrue(open.getStringExtra("scm").endsWith("V002"));

        row(0).findViewById(R.id.cpt_vd_item_share).performClick();
        until("share popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The toast count is taken before the click so that only a toast raised by sharing counts.
        int toasts = ShadowToast.shownToastCount();
        pop.getContentView().findViewById(com.dorleno.solian.R.id.app_wp_wecat).performClick();
        // Sharing is done once the popup has closed and a new toast has shown.
        until("shared", () -> !pop.isShowing() && ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void shieldVideoLeavesListAndLaterPages() {
        videoTab();
        ((ViewGroup) f.cpt_vd_tablayout.getChildAt(0)).getChildAt(2).performClick();
        until("美食 list", () -> adapter().getData().size() > 0);
        assertEquals("V006 V007 V008 V009 V010", ids());
        TextView hint = page().findViewById(com.dorleno.solian.R.id.common_grecycle_hint);
        // The hint is awaited hidden first, so a later visible hint can only come from the refresh
        // below.
        until("hint hidden", () -> hint.getVisibility() == View.GONE);
        // Row 2 of this list is V008.
        row(2).findViewById(R.id.cpt_vd_item_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShieldingDialog d = (ShieldingDialog) main.getSupportFragmentManager().findFragmentByTag("pibi");
        d.getView().findViewById(R.id.cpt_vd_dialog_bt1).performClick();
        d.getView().findViewById(R.id.cpt_vd_dialog_bt4).performClick();
        d.getView().findViewById(R.id.cpt_vd_dialog_qd).performClick();
        // The row leaves the adapter at once; the reasons are then awaited on the backend, stored
        // as a JSON array string.
        assertEquals("V006 V007 V009 V010", ids());
        String user = CrashUtils.getUserId();
        until("shield sent", () -> server.read(s -> server.user(user).shielded.containsKey("V008")));
        assertEquals("[\"OTHER\",\"POOR_QUALITY\",\"AGAIN\"]", server.read(s -> server.user(user).shielded.get("V008")));

        pull(page(), true);
        until("refresh", () -> hint.getVisibility() == View.VISIBLE);
        // The refresh shows the hint and brings nothing new, and V008 stays out.
        assertEquals("V006 V007 V009 V010", ids());
        // the end of the channel: the bottom line, nothing added
        View bottom = page().findViewById(com.dorleno.solian.R.id.common_grecycle_bottom);
        pull(page(), false);
        until("bottom line", () -> bottom.getVisibility() == View.VISIBLE);
        // Pulling up at the end adds nothing, so the four rows left after shielding remain.
        assertEquals(4, adapter().getData().size());

        // turned while open: the recreated dialog has no list and item left, so it closes
        row(0).findViewById(R.id.cpt_vd_item_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog was opened on this test's own ctl, which recreate rebuilds together with its
        // fragments.
        ctl.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ctl.get().getSupportFragmentManager().findFragmentByTag("pibi"));
    }
}
