/*
 * Tests the item web screen that a list tap opens. open builds WebActivty from the same extras the
 * tap carries (type, url, itemid, scm). Helpers reach the system WebView wrapped by the X5 view to
 * get its "android" JavaScript interface and its WebViewClient, post reading reports straight to
 * HttpManage.reading, and read points and spm records from the server. The tests cover the reading
 * and watching reward ring, read-time tracking, the minutes-read label, routing outside links, and
 * share rewards. Login state is process-wide, so backToVisitor resets it after each test.
 */
package com.dorleno.solian.activity;

import static com.dorleno.solian.MainActivityTest.login;
import static com.dorleno.solian.MainActivityTest.rewardText;
import static com.dorleno.solian.MainActivityTest.rewardToasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorleno.common.Interface.InterfaceBrek;
import com.dorleno.common.net.NetHttp;
import com.dorleno.common.utils.AppUtils;
import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.lib.usermanage.Manage.PublicHttp;
import com.dorleno.lib.widgetui.PublisUtils;
import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.MainActivityTest;
import com.dorleno.solian.R;
import com.dorleno.solian.Utils.H5callbrek;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.tencent.smtt.sdk.WebView;
import com.zhouyou.http.model.HttpParams;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class WebActivtyTest extends AppTestCase {

    @After
    public void backToVisitor() {
        // Runs after every test, so a phone login made by one test never carries into the next.
        MainActivityTest.visitor();
    }

    /** The intent a list tap sends (MainActivity's gethomebean). */
    static ActivityController<WebActivty> open(String type, String itemId, String scm) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WebActivty.class).putExtra("type", type)
                .putExtra("url", "https://h5.example/item/" + itemId + ".html").putExtra("itemid", itemId).putExtra("scm", scm);
        return Robolectric.buildActivity(WebActivty.class, in).setup();
    }

    static android.webkit.WebView sysWeb(WebActivty w) {
        // The X5 WebView is cast to its underlying android.webkit.WebView so Robolectric's shadow
        // can reach the registered interfaces, client and loaded URLs.
        return (android.webkit.WebView) ((WebView) w.findViewById(R.id.app_webview)).getView();
    }

    static void read(String item, int times) {
        // A one-element array lets the anonymous callback count answers, because it can only
        // capture effectively final locals.
        int[] answered = {0};
        for (int i = 0; i < times; i++) {
            HttpParams p = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
            p.put("itemId", item);
            // Each post reports an interval of 20, and the test below expects three such posts on
            // one item to show as one minute read.
            p.put("interval", "20");
            NetHttp.HttpPost(HttpManage.reading, p, new InterfaceBrek() {
                public void Resp(String s) {
                    answered[0]++;
                }

                public void Error(String s) {
                }
            });
        }
        // Only successful answers are counted. A post that reaches Error leaves the count short
        // and the wait unmet.
        waitFor("reading", () -> answered[0] == times);
    }

    static String text(WebActivty w, int id) {
        return ((TextView) w.findViewById(id)).getText().toString();
    }

    static boolean tracked(String spm, String scm) {
        for (Map<String, String> r : server.spmRecords()) {
            // A record counts only when both spm and scm match and its value is at least 5. A
            // smaller tracked value is ignored.
            if (spm.equals(r.get("spm")) && scm.equals(r.get("scm")) && Double.parseDouble(r.get("value")) >= 5) return true;
        }
        return false;
    }

    static PopupWindow popupAfter(PopupWindow old) {
        waitFor("share popup", () -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The p != old check skips the previous popup, which remains the latest one until a
            // new popup is shown.
            return p != null && p != old && p.isShowing();
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void readingAndWatchingEarnRewardsAndReadTimeIsTracked() {
        login("13907000001");
        String userId = CrashUtils.getUserId();
        long before = server.points(userId);
        // three quarters of the ring were read on earlier pages (the app keeps that process-wide)
        PublisUtils.Thearticle = 3;
        // With the ring preset, opening this article is enough for the page to earn one reward
        // point, shown as "+1" in the task label.
        ActivityController<WebActivty> article = open("1", "A003", "scm.read.A003");
        assertEquals(View.VISIBLE, article.get().findViewById(R.id.app_web_coinlayout).getVisibility());
        waitFor("reading reward", () -> "+1".equals(text(article.get(), R.id.app_web_task_num)));
        assertEquals(before + 1, server.points(userId));
        // Pausing the screen is what sends the read-time record, which must arrive with this
        // page's scm.
        article.pause();
        waitFor("read time tracked", () -> tracked("10012.31.0.0", "scm.read.A003"));

        // Presets the shared video counter before the video page opens, in the same way the
        // article counter was preset.
        PublisUtils.Thevideo = 300;
        ActivityController<WebActivty> video = open("2", "V004", "scm.watch.V004");
        // The videoPlay action is sent through the page's JavaScript interface, the same path the
        // page's own script would use.
        WebView web = video.get().findViewById(R.id.app_webview);
        ((H5callbrek) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("android"))
                .invoke("{\"action\":\"videoPlay\"}");
        waitFor("watch reward", () -> "+1".equals(text(video.get(), R.id.app_web_task_num)));
        assertEquals(before + 2, server.points(userId));
        // Pending work is allowed to finish before the counter is read, so the final value
        // reflects the completed ring.
        MainActivityTest.settle();
        assertEquals(361, PublisUtils.Thevideo); // the full ring stops
        video.pause();
    }

    @Test // rw_info complete shows the minutes read instead of the coin; a visitor gets neither
    public void completedReadingShowsMinutesVisitorSeesNoTask() {
        // The start's device login must have answered first. As a visitor, the task row app_web_rl
        // is then gone.
        waitFor("device login", () -> CrashUtils.getUser() != null);
        assertEquals(View.GONE, open("1", "A006", "scm.v").get().findViewById(R.id.app_web_rl).getVisibility());
        login("13907000002");
        // Three reading reports on A006 by this account come before the page opens, so rw_info
        // reports the task as complete.
        read("A006", 3);
        WebActivty w = open("1", "A006", "scm.v").get();
        waitFor("minutes read", () -> "已阅读\n1分钟".equals(text(w, R.id.app_web_yd)));
        assertEquals(View.GONE, w.findViewById(R.id.app_web_coinlayout).getVisibility());
        assertEquals(View.VISIBLE, w.findViewById(R.id.app_web_line_yd).getVisibility());
        // the next day this page's reading completes the task again: the label shows the reward
        server.advanceTime(24L * 3600 * 1000);
        read("A006", 2);
        // With the article counter preset, a scrollNumbers action from the page makes the label
        // switch from minutes read to the reward.
        PublisUtils.Thearticle = 3;
        ((H5callbrek) shadowOf(sysWeb(w)).getJavascriptInterface("android")).invoke("{\"action\":\"scrollNumbers\"}");
        waitFor("reward label", () -> "阅读奖励\n10算力".equals(text(w, R.id.app_web_yd)));
    }

    @Test // only the app's own pages load in the bridged view; other sites go to the browser
    public void outsideLinksLeaveTheBridgedView() {
        WebActivty w = open("3", "A001", "scm.o").get();
        android.webkit.WebViewClient client = shadowOf(sysWeb(w)).getWebViewClient();
        // Returning true keeps the WebView from loading the URL. Instead, an ACTION_VIEW intent
        // for that URL is started.
        assertTrue(client.shouldOverrideUrlLoading(sysWeb(w), "https://other.example/x.html"));
        Intent out = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://other.example/x.html", out.getAction() + " " + out.getData());
        // HttpManage.task is one of the app's own pages, so it is loaded in the bridged view
        // itself.
        client.shouldOverrideUrlLoading(sysWeb(w), HttpManage.task);
        assertEquals(HttpManage.task, shadowOf(sysWeb(w)).getLastLoadedUrl());
    }

    @Test // share from the item's page; only the first share of an item rewards
    public void shareFromPageRewardsOnlyOnce() {
        login("13908000002");
        String userId = CrashUtils.getUserId();
        long before = server.points(userId);
        ActivityController<WebActivty> c = open("1", "A008", "scm.share");
        WebActivty w = c.get();
        w.findViewById(R.id.app_web_share).performClick();
        // Passing null as the old popup means any newly showing popup counts.
        PopupWindow pop = popupAfter(null);
        pop.getContentView().findViewById(R.id.app_wp_moments).performClick();
        waitFor("share reward", () -> rewardToasts() == 1);
        assertEquals("+5", rewardText());
        // Picking a share target also dismisses the popup.
        assertTrue(!pop.isShowing());
        assertEquals(before + 5, server.points(userId));

        w.findViewById(R.id.app_web_share).performClick();
        // The first popup is passed in so the wait holds until a fresh one is shown.
        popupAfter(pop).getContentView().findViewById(R.id.app_wp_wecat).performClick();
        waitFor("share toast", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The second share of the same item only shows the share toast, so the reward toast count
        // and the points both stay where the first share left them.
        assertEquals(1, rewardToasts());
        assertEquals(before + 5, server.points(userId));
        c.pause();
    }
}
