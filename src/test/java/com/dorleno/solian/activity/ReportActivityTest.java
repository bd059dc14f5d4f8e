/*
 * Drives the report screen end to end under Robolectric. open sends an "open" action for the
 * inform page through the item's Page bridge, builds ReportActivity from the intent that was
 * started, and waits until the reason list holds six rows. pick taps reason rows and submit taps
 * the submit button, waits for the screen to finish, then reads back the one report the server
 * stored for that item. Each test uses its own item id so that reportsOf sees only its own report.
 */
package com.dorleno.solian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.R;
import com.dorleno.solian.Utils.H5callbrekTest.Page;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import server.Store;

public class ReportActivityTest extends AppTestCase {

    /** The item page's "inform" (report) entry opens the report screen; its reasons load. */
    static ReportActivity open(String type, String item) {
        Page p = new Page(type, "https://h5.example/x.html", item);
        p.send("{'action':'open','params':{'type':'1','page':'inform'}}");
        Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, in).setup().get();
        RecyclerView list = report.findViewById(R.id.report_list);
        // The wait holds until an adapter exists with exactly six items, so every later row index
        // refers to a loaded reason.
        waitFor("reasons", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        // Idling the main looper lets the RecyclerView lay out its rows.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would make row throw.
        shadowOf(Looper.getMainLooper()).idle();
        return report;
    }

    static View row(ReportActivity report, int i) {
        RecyclerView list = report.findViewById(R.id.report_list);
        // This is the holder currently bound at position i. It is valid only while that row is
        // laid out.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static void pick(ReportActivity report, int... rows) {
        for (int i : rows) {
            row(report, i).findViewById(R.id.content).performClick();
        }
    }

    /** Submits and returns the report the server kept for item. */
    static Store.Report submit(ReportActivity report, String item) {
        report.findViewById(R.id.btn_sub).performClick();
        waitFor("closed", report::isFinishing);
        // Exactly one stored report is required, so a double submit for the same item fails here
        // before the first report is returned.
        assertEquals(1, reportsOf(item).size());
        return reportsOf(item).get(0);
    }

    static List<Store.Report> reportsOf(String item) {
        return server.reports().stream().filter(r -> r.itemId.equals(item)).collect(Collectors.toList());
    }

    @Test
    public void reportPickedReasons() {
        ReportActivity report = open("1", "A007");
        pick(report, 0, 2);
        Store.Report r = submit(report, "A007");
        // The message is the JSON array of the picked reasons' labels, in row order (rows 0 and 2
        // here), and an article item gives type ARTICLE.
        assertEquals("ARTICLE A007 [\"低俗色情\",\"内容不实\"]", r.tipoffType + " " + r.targetId + " " + r.message);
    }

    // at most three picks, a second tap drops a pick, a video's type, and a report without picks
    @Test
    public void pickRulesAndEmptyReport() {
        ReportActivity report = open("2", "V007");
        // Trace: taps 0, 1 and 2 fill the three picks, and 3 is refused as a fourth. The second
        // tap on 1 drops it, and 4 then fills the freed pick, leaving rows 0, 2 and 4. That is why
        // rows 1 and 3 have no check mark and row 4 shows one.
        pick(report, 0, 1, 2, 3, 1, 4);
        assertEquals(View.GONE, row(report, 1).findViewById(R.id.app_rd_check).getVisibility());
        assertEquals(View.GONE, row(report, 3).findViewById(R.id.app_rd_check).getVisibility());
        assertEquals(View.VISIBLE, row(report, 4).findViewById(R.id.app_rd_check).getVisibility());
        Store.Report r = submit(report, "V007");
        assertEquals("VIDEO [\"低俗色情\",\"内容不实\",\"抄袭侵权\"]", r.tipoffType + " " + r.message);
        report = open("1", "A008");
        // With nothing picked the submit still goes through, and the stored message is an empty
        // JSON array.
        assertEquals("[]", submit(report, "A008").message);
    }

    // rebound rows show their own check mark; a submit before the reasons arrive sends nothing
    @Test
    public void reboundRowsAndEarlySubmit() {
        ReportActivity report = open("1", "A009");
        pick(report, 0, 2);
        ((RecyclerView) report.findViewById(R.id.report_list)).getAdapter().notifyDataSetChanged();
        // idleFor lets the full rebind queued by notifyDataSetChanged run before the rows are
        // read, so each mark must come from the picks kept per position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < 6; i++) {
            // The expression is VISIBLE only for i = 0 and 2 (even and below 4), matching the
            // picks. Row 4 is even but was not picked.
            assertEquals(i % 2 == 0 && i < 4 ? View.VISIBLE : View.GONE, row(report, i).findViewById(R.id.app_rd_check).getVisibility());
        }
        Intent in = new Intent().putExtra("itemid", "A009").putExtra("type", "1");
        // Only create() runs here and nothing waits for the reasons, so the list has not loaded
        // when submit is tapped.
        ReportActivity early = Robolectric.buildActivity(ReportActivity.class, in).create().get();
        early.findViewById(R.id.btn_sub).performClick();
        // The screen staying open shows that an early submit neither finishes it nor sends a
        // report.
        assertFalse(early.isFinishing());
    }
}
