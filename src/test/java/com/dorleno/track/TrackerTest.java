/*
 * Tests the tracking SDK against the test backend. Events are stored as MetaData rows through
 * MetaDataDao, uploaded, and then found among the server's spm records by spm, scm, value or row
 * id. The helpers prepare state (newProcess rebinds the statistics to this test's Application,
 * userKnown waits for the login), find results (shownList, sent, mine, lastId, status) and emit
 * events (track). Each test either notes lastId() before acting or uses nanoTime-unique values, so
 * rows and records left by other tests are not counted. The long test walks app start, feed
 * exposure, a click, an article page and backgrounding; the others cover waiting, dropped, failed
 * and resent records, helpers and rotation.
 */
package com.dorleno.track;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.MainActivity;
import com.dorleno.solian.R;
import com.dorleno.solian.Utils.CcManagement;
import com.dorleno.solian.Utils.H5callbrek;
import com.dorleno.solian.activity.WebActivty;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.dorleno.track.bean.MetaData;
import com.dorleno.track.dao.MetaDataDao;
import com.dorleno.track.dao.enums.EventType;
import com.dorleno.track.dao.enums.MetaDataStatus;
import com.dorleno.track.db.BaseDaoFactory;
import com.dorleno.track.http.DataHolder;
import com.dorleno.track.statistics.TagKey;
import com.dorleno.track.statistics.imp.ActivityStatistic;
import com.dorleno.track.statistics.imp.AppStatistic;
import com.dorleno.track.utils.SpmUtils;
import com.dorleno.track.utils.TextUtils;
import com.dorleno.track.utils.ViewPathUtils;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import server.BackendServer;

public class TrackerTest extends AppTestCase {
    /**
     * query takes an example MetaData: a blank one returns every row (lastId), and one with value
     * or id set returns only the matching rows (status, the osType test).
     */
    static final MetaDataDao dao = BaseDaoFactory.getInstance().getDataHelper(MetaDataDao.class, MetaData.class);

    /** Like waitFor, but lets the main looper's clock run too (delayed posts: feed refresh, timers). */
    static void await(String what, BooleanSupplier done) {
        waitFor(what, () -> {
            // Each poll moves the main looper's clock on by 100 ms, so delayed posts such as the
            // feed refresh get to run while the condition is awaited.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /**
     * Tracker.init binds the activity statistics to the first App of the process. Here every test
     * has a new App in one JVM, so bind them to this one, as a new process would.
     */
    public static void newProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the static activityStatistic drops the instance bound to an earlier test's
        // Application.
        Field f = ActivityStatistic.class.getDeclaredField("activityStatistic");
        f.setAccessible(true);
        f.set(null, null);
        AppStatistic statistic = AppStatistic.getInstance(app);
        // AppStatistic keeps the App it was first given. It is repointed, and its onCreate run
        // again, only when it still holds another App, so a second call in one test does not rerun
        // onCreate.
        if (statistic.getApp() != app) {
            statistic.setApp(app);
            statistic.onCreate();
        }
    }

    /** The user is known to the app (device login done and read back, as WebActivty does). */
    static void userKnown() {
        waitFor("device login", () -> CrashUtils.getUser() != null);
        // Reads the logged-in user back through CcManagement, as WebActivty does. After this call,
        // records are expected to go out with CrashUtils.getUserId().
        CcManagement.getUser();
    }

    static RecyclerView shownList(View v) {
        // A RecyclerView matches only when it is shown and has more than two children, meaning
        // rows have rendered. Otherwise the search goes on depth-first into its children, and the
        // first match wins.
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getChildCount() > 2) return (RecyclerView) v;
        // A view that is not a ViewGroup ends the loop before the cast, so leaves return null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = shownList(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    static List<Map<String, String>> sent(String key, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        // Exact match on one field. Records without the key never match, because
        // value.equals(null) is false; value itself must not be null.
        for (Map<String, String> r : server.spmRecords()) if (value.equals(r.get(key))) found.add(r);
        return found;
    }

    /** What this test's events sent: stored records after {@code from}, and the page's own event. */
    static List<Map<String, String>> mine(int from) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : server.spmRecords()) {
            // Stored events carry their row id and count when it is above from (from = 40 takes
            // ids 41 and 42, not 40). A record without an id counts only if its scm is
            // tracker.page, the page event the long test sends through the H5 bridge.
            if (r.get("id") != null ? Integer.parseInt(r.get("id")) > from : "tracker.page".equals(r.get("scm"))) found.add(r);
        }
        return found;
    }

    static int lastId() {
        int id = 0;
        // 0 for an empty table, so every row then counts as new.
        for (MetaData d : dao.query(new MetaData())) id = Math.max(id, d.id);
        return id;
    }

    /** An event as the SDK's own senders make it (ExposureRecycleInfo, WebActivty). */
    static void track(String spm, String value) {
        // Starts from DataHolder's obtainMateData, as the SDK's own senders do, and sets only the
        // show type, spm and value. value is the key that status and sent later use to find the
        // event.
        MetaData data = DataHolder.getInstance().obtainMateData();
        data.eventType = EventType.show.getValue();
        data.spm = spm;
        data.value = value;
        Tracker.instance().trackEvent(data);
    }

    static Integer status(String value) {
        MetaData where = new MetaData();
        where.value = value;
        List<MetaData> rows = dao.query(where);
        // null means no row was stored for this value, which is the dropped case. Otherwise the
        // first row's status is returned; tags are unique per run, so there is only one such row.
        return rows.isEmpty() ? null : rows.get(0).status;
    }

    static boolean is(int status, String value) {
        Integer s = status(value);
        // false when no row exists, so waiting on is() also covers a row that has not been written
        // yet.
        return s != null && s == status;
    }

    /**
     * A waiting row and a row whose send failed both carry FAILED; SUCCESS marks a row the server
     * took.
     */
    static final int FAILED = MetaDataStatus.failed.getValue(), SUCCESS = MetaDataStatus.success.getValue();

    @Test
    public void startClicksPagesExposureTimeAndPageEventsAreStoredAndSent() throws Exception {
        // Rebinds the statistics first, so the startup and page events of this App are recorded at
        // all.
        newProcess();
        waitFor("device login", () -> CrashUtils.getUser() != null);
        int from = lastId();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        await("home feed", () -> shownList(main.get().getWindow().getDecorView()) != null);
        Thread.sleep(2100); // items shown 2 s count as exposed
        RecyclerView list = shownList(main.get().getWindow().getDecorView());
        // The number of rows on screen; the last assertion expects exactly one 10012.3.3.0 record
        // per row.
        long shown = list.getChildCount();
        View row = list.getChildAt(0);
        // The tag set on the first feed row; the records with spm 10012.3.3.0, 10012.3.3.1 and
        // 10012.31.0.0 must carry this same scm.
        String scm = (String) row.getTag(TagKey.SCM);
        row.performClick();
        main.pause(); // the list is hidden: its exposures go out
        Intent article = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<WebActivty> web = Robolectric.buildActivity(WebActivty.class, article).setup();
        // main stops only after the article activity is set up, the order Android uses when one
        // activity covers another.
        main.stop();
        WebView view = web.get().findViewById(R.id.app_webview);
        ((H5callbrek) shadowOf((android.webkit.WebView) view.getView()).getJavascriptInterface("android"))
                .invoke("{\"action\":\"trackApi\",\"params\":{\"spm\":\"10012.6.9.1\",\"scm\":\"tracker.page\"}}");
        web.pause().stop(); // read time; the app goes to the background: time used

        // Each pair is spm and expected scm. A null scm must match a record without scm, which
        // Objects.equals treats as equal to null.
        String[][] expected = {{"10012.1.0.0", null}, {"10012.2.1.1", null}, {"10012.2.0.0", null},
                {"10012.3.3.0", scm}, {"10012.3.3.1", scm}, {"10012.6.0.0", null}, {"10012.31.0.0", scm},
                {"10012.0.0.0", null}, {"10012.6.9.1", "tracker.page"}};
        String userId = CrashUtils.getUserId();
        // Done only when every expected pair is among this test's records and every new row is
        // marked SUCCESS, so uploads have finished, not merely started.
        await("events sent", () -> {
            for (String[] e : expected) {
                if (mine(from).stream().noneMatch(r -> e[0].equals(r.get("spm")) && Objects.equals(e[1], r.get("scm")))) return false;
            }
            return dao.query(new MetaData()).stream().allMatch(d -> d.id <= from || d.status == SUCCESS);
        });
        for (Map<String, String> r : mine(from)) {
            assertEquals(userId, r.get("userId"));
            assertEquals("robolectric-device", r.get("udid"));
        }
        // Exactly one exposure record for each row that was on screen, none twice and none missed.
        assertEquals(shown, mine(from).stream().filter(r -> "10012.3.3.0".equals(r.get("spm"))).count());
    }

    @Test // a record waits while the user or the device id is unknown; one without spm is dropped
    public void incompleteRecordsWaitAndRecordsWithoutSpmAreDropped() {
        waitFor("device login", () -> CrashUtils.getUser() != null);
        // nanoTime keeps values unique, so rows and records from earlier runs cannot match.
        String tag = "wait" + System.nanoTime();
        DataHolder.userId = null; // before the app has learnt its user
        track("10012.9.1.1", tag + "a");
        CcManagement.getUser();
        // With ANDROID_ID cleared the device id is unknown, so the second record waits on the
        // device instead of the user.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        track("10012.9.1.2", tag + "b");
        // Waiting records are stored with FAILED status, and neither has reached the server yet.
        assertEquals(Integer.valueOf(FAILED), status(tag + "a"));
        assertEquals(Integer.valueOf(FAILED), status(tag + "b"));
        assertTrue(sent("value", tag + "a").isEmpty() && sent("value", tag + "b").isEmpty());

        // deviceId(), from AppTestCase, makes the device id known again. The event tracked right
        // after it, one without spm, is expected to bring the waiting rows out.
        deviceId();
        track(null, tag + "c");
        await("waiting records sent", () -> is(SUCCESS, tag + "a") && is(SUCCESS, tag + "b"));
        for (String r : new String[]{"a", "b"}) {
            Map<String, String> got = sent("value", tag + r).get(0);
            assertEquals(CrashUtils.getUserId(), got.get("userId"));
            assertEquals("robolectric-device", got.get("udid"));
        }
        // No row and no record for c: an event without spm is neither stored nor sent.
        assertEquals(null, status(tag + "c"));
        assertTrue(sent("value", tag + "c").isEmpty());
    }

    @Test // a send the server does not answer leaves the record failed; the next event sends it
    public void failedSendStaysFailedAndGoesOutWithTheNextEvent() throws Exception {
        userKnown();
        String tag = "resend" + System.nanoTime();
        // The backend's store holds its users and records. It is saved by reflection before the
        // stop and set on the restarted server, so the logged-in user and earlier records stay
        // valid.
        Field store = BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object state = store.get(server);
        // With the backend down, the upload of the next event gets no answer.
        BackendServer.stop();
        try {
            track("10012.9.2.1", tag + "a");
            await("send failed", () -> is(FAILED, tag + "a"));
        } finally { // the same backend again, with its users and records
            // Restarting in finally leaves later tests a backend even when the await above fails.
            server = BackendServer.start();
            store.set(server, state);
        }
        assertTrue(sent("value", tag + "a").isEmpty());

        track("10012.9.2.2", tag + "b");
        await("both sent", () -> is(SUCCESS, tag + "a") && is(SUCCESS, tag + "b"));
        // One record each: the failed attempt left nothing on the server, and the resend went out
        // once.
        assertEquals(1, sent("value", tag + "a").size());
        assertEquals(1, sent("value", tag + "b").size());
    }

    @Test // the SDK's helpers on plain input
    public void addRecordKeepsOsTypeExplodeSplitsOnItsSeparatorAndNoTopTaskGivesNoName() {
        // addRecord takes the row's fields by position and returns the new row id, used as the
        // filter below.
        int id = dao.addRecord("10012", "u", "d", "p", "1", "1", "10012.9.3.1", null, "ios", "1", "show", "helpers", SUCCESS);
        MetaData where = new MetaData();
        where.id = id;
        where.osType = null;
        assertEquals("ios", dao.query(where).get(0).osType);
        assertArrayEquals(new String[]{"a", "b"}, TextUtils.explode("|", "a|b"));
        // A View made from the Application context, not from an activity, gives null as the name.
        assertNull(ViewPathUtils.getActivityName(new View(RuntimeEnvironment.getApplication())));
    }

    @Test // a rotation recreates the page, but the app has not started again
    public void rotationSendsNoSecondStartup() throws Exception {
        newProcess();
        int from = lastId();
        // A bare Activity is set up and then recreated, as a rotation does. Only the first
        // creation may store a startup row.
        Robolectric.buildActivity(Activity.class).setup().recreate();
        // The startup spm for this app id; exactly one new row may carry it.
        String startup = SpmUtils.getStartUpSpm(DataHolder.appId);
        assertEquals(1, dao.query(new MetaData()).stream().filter(d -> d.id > from && startup.equals(d.spm)).count());
    }
}
