/*
 * Checks the message list: paging by the last item's time, pull-to-refresh, unread markers, and
 * the empty view for a visitor. drag() feeds a synthetic finger gesture to the refresh layout,
 * upward to load the next page and downward to refresh. Each change to the list is awaited through
 * the adapter's data.
 */
package com.dorleno.solian.cpt.user.ui.activity;

import static com.dorleno.solian.cpt.user.ui.activity.IdentifiedActivityTest.login;
import static com.dorleno.solian.cpt.user.ui.activity.IdentifiedActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.cpt.user.ComponentUser;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.entity.MsgBean;
import com.dorleno.solian.cpt.user.utils.CrashUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class MessageActivityTest extends AppTestCase {

    /** A finger drag of dy pixels over the middle of v. */
    static void drag(View v, float dy) {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Sends four moves, each a quarter of dy further and 10 ms apart, then the up at 50 ms.
        // With dy = -400 from y = 500 the finger passes 400, 300, 200 and 100. A negative dy drags
        // upward and a positive one pulls down.
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void listRefreshAndMoreByLastTime() {
        String userId = login("13921900001");
        for (int i = 1; i <= 11; i++) {
            // Titles run from 1 to 11 and each content fills %s with i times 10, so the newest
            // item, 通知11, reads 您获得了110谷粒.
            server.addNotification(userId, "通知" + i, "您获得了%s谷粒", String.valueOf(i * 10));
        }
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler);
        BaseQuickAdapter<MsgBean, ?> adapter = (BaseQuickAdapter<MsgBean, ?>) list.getAdapter();
        // The first page holds ten items, newest first, which leaves 通知1 for the next page.
        waitFor("first page", () -> adapter.getData().size() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("通知11", text(first.findViewById(R.id.tv_name)));
        assertEquals("您获得了110谷粒", text(first.findViewById(R.id.tv_content)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.im_new_msg_tips).getVisibility());

        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = a.findViewById(R.id.refresh_layout);
        // Dragging up by the layout's full height, with the last row in view, triggers loading the
        // next page.
        drag(refresh, -refresh.getHeight());
        // After the second page the list holds 12 items, with 通知2 and 通知1 at positions 9 and 10.
        // This shows it continues after the first page's last item instead of repeating it.
        waitFor("more", () -> adapter.getData().size() == 12);
        assertEquals("通知2", adapter.getData().get(9).getTitle());
        assertEquals("通知1", adapter.getData().get(10).getTitle());

        server.addNotification(userId, "通知12", "新消息");
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Pulls down from the top of the list to refresh.
        drag(refresh, refresh.getHeight());
        waitFor("refresh", () -> "通知12".equals(adapter.getData().get(0).getTitle()));
        // A refresh replaces the list with a fresh first page of ten instead of appending to it,
        // and the former top item comes back read.
        assertEquals(10, adapter.getData().size());
        assertFalse(adapter.getData().get(1).isUnread());
    }

    @Test // a visitor with no messages sees the empty view
    public void noMessagesShowTheEmptyView() {
        CrashUtils.removeUser();
        ComponentUser.autoLogin();
        waitFor("device login", () -> CrashUtils.getUser() != null);
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler);
        // Nothing visible changes when an empty reply arrives, so the test waits a fixed half
        // second for the request to finish.
        long end = System.currentTimeMillis() + 500;
        waitFor("user/notification", () -> System.currentTimeMillis() > end);
        // With no data, the adapter shows a single empty-view row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, list.getAdapter().getItemViewType(0));
    }
}
