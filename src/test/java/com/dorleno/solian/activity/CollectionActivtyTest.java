/*
 * Checks the collection list CollectionActivty: its first page, the next page on a drag to the
 * end, a refresh on a drag back to the top, opening an item, and the empty view. Items are
 * collected or removed through an article page's bridge, so the server holds a known set. The list
 * is opened by the same component call the profile screen uses, and its started intent is then
 * built into the activity.
 */
package com.dorleno.solian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Adpter.EssayAdpter;
import Adpter.ThearticleMultipTtem;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dorleno.lib.widgetui.GRecycleViews;
import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.R;
import com.dorleno.solian.Utils.H5callbrekTest.Page;
import com.dorleno.solian.cpt.user.CptHelper;
import com.dorleno.solian.cpt.user.utils.CrashUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CollectionActivtyTest extends AppTestCase {
    /**
     * There are seven items; the assertions expect five on the first page and the other two after
     * loading more.
     */
    static final String[] ITEMS = {"A001", "A002", "A003", "A004", "A005", "A006", "V001"};

    /** The article page collects (state 1) or removes (state 0) items through the bridge. */
    static void collect(Page p, String state, String... items) throws Exception {
        for (String item : items) {
            // callId is the item plus the state, for example "A0011" for collecting A001, so each
            // call waits for its own answer.
            p.call(item + state, "{'action':'sendApi','callId':'" + item + state
                    + "','api':'app/soulian/collection/collect','params':{'itemId':'" + item + "','state':'" + state + "'}}");
        }
    }

    /** The list as the profile screen opens it: CC "app" cpt_user_action_open_collect_pager. */
    static CollectionActivty openList(Page p) {
        // The component call only records a start. Its intent is taken from Robolectric and built
        // here so that the test holds the instance.
        CptHelper.sendActionOpenCollect(p.activity);
        Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(CollectionActivty.class, in).setup().get();
    }

    static List<String> ids(RecyclerView rv) {
        List<String> ids = new ArrayList<>();
        // This reads the adapter's data, not the rows shown, so an empty-view row yields no ids.
        for (ThearticleMultipTtem t : ((EssayAdpter) rv.getAdapter()).getData()) {
            ids.add(t.getContentsBean().getItemId());
        }
        return ids;
    }

    /** A finger drag of dy pixels over the list's refresh layout, then the finger rests. */
    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at the centre of the view.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // There are five moves 40 ms apart, each a fifth further. For dy -900 they go to y -
            // 180, y - 360, and so on up to y - 900, and the up event comes at 240 ms.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y + dy, 0));
        // One second of looper time lets the refresh layout settle and start its load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void collectedItemsListRefreshMoreOpen() throws Exception {
        Page p = new Page("1", "https://h5.example/article/1.html", "A001");
        // Removing first clears anything collected in another test. The asserted order is ITEMS
        // reversed, with the last collected first.
        collect(p, "0", ITEMS);
        collect(p, "1", ITEMS);
        CollectionActivty list = openList(p);
        GRecycleViews views = list.findViewById(R.id.app_coll_recy);
        RecyclerView rv = views.getRecyclerView();
        waitFor("first page", () -> ids(rv).size() == 5);
        assertEquals("[V001, A006, A005, A004, A003]", ids(rv).toString());
        drag(views.refreshLayout, -900); // to the end of the list
        drag(views.refreshLayout, -900);
        waitFor("more", () -> ids(rv).size() > 5);
        assertEquals("[A002, A001]", ids(rv).subList(5, 7).toString());
        drag(views.refreshLayout, 900); // to the top
        drag(views.refreshLayout, 900);
        // The refresh loads the first page again, so the seven items go back to five.
        waitFor("refresh", () -> ids(rv).size() == 5);
        // Row 0 is V001, and its page opens as type "2" with its video url.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent in = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivty.class.getName(), in.getComponent().getClassName());
        assertEquals("2 V001 https://h5.example/video/1.html", in.getStringExtra("type") + " "
                + in.getStringExtra("itemid") + " " + in.getStringExtra("url"));
        assertTrue(in.getStringExtra("scm").contains("V001"));
    }

    // with nothing collected the list shows its empty view
    @Test
    public void emptyListShowsEmptyView() throws Exception {
        Page p = new Page("1", "https://h5.example/article/1.html", "A001");
        // This removes every item the server holds for the user, whatever earlier tests collected.
        collect(p, "0", server.user(CrashUtils.getUserId()).collections.keySet().toArray(new String[0]));
        CollectionActivty list = openList(p);
        RecyclerView rv = ((GRecycleViews) list.findViewById(R.id.app_coll_recy)).getRecyclerView();
        // With no data the adapter still counts one row, which is the empty view.
        waitFor("empty view", () -> rv.getAdapter().getItemCount() == 1 && ids(rv).isEmpty());
        // The empty view's text is found three levels down inside the first child of the list.
        assertEquals(list.getString(R.string.app_coll_empty), "" + ((android.widget.TextView)
                ((android.view.ViewGroup) ((android.view.ViewGroup) rv.getChildAt(0)).getChildAt(0)).getChildAt(0)).getText());
    }
}
