/*
 * Drives the page bridge H5callbrek through WebActivty and through the mining page of the main
 * screen under Robolectric, recording every API exchange in http. Page opens WebActivty the way a
 * list tap does and takes the object the web view registered as "android". call feeds it a JSON
 * message and waits for the native answer evaluated back into the page, then pulls out its data.
 * send feeds a message and only runs the main looper, so work posted to the UI is done. The tests
 * cover answered calls, the screens a page opens, the mining page inside MainActivity, and unknown
 * or broken input.
 */
package com.dorleno.solian.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorleno.lib.usermanage.Manage.PublicManage;
import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.MainActivity;
import com.dorleno.solian.R;
import com.dorleno.solian.activity.ReportActivity;
import com.dorleno.solian.activity.WebActivty;
import com.dorleno.solian.cpt.user.ui.activity.LoginActivity;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.tencent.smtt.sdk.WebView;
import com.zhouyou.http.EasyHttp;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class H5callbrekTest extends AppTestCase {
    /** Every API call the app makes: "path?form -> answer". */
    static final List<String> http = new CopyOnWriteArrayList<>();

    static {
        // It is registered in the static initialiser, so recording is in place before any test of
        // this class runs. It stays on the shared EasyHttp instance afterwards.
        EasyHttp.getInstance().addInterceptor(chain -> {
            Request rq = chain.request();
            Buffer form = new Buffer();
            // The form is copied into a separate buffer before the call goes on. A request without
            // a body records an empty form, as in "path? -> answer".
            if (rq.body() != null) rq.body().writeTo(form);
            Response rs = chain.proceed(rq);
            // peekBody reads up to 1 << 16 = 65536 bytes without consuming the response, so the
            // app still gets the whole body. A longer answer is cut only in the record.
            http.add(rq.url().encodedPath() + "?" + form.readUtf8() + " -> " + rs.peekBody(1 << 16).string());
            return rs;
        });
    }

    /** A page in WebActivty, opened as a list tap opens it; the page calls the bridge "android". */
    public static class Page {
        public final WebActivty activity;
        public final ShadowWebView web;
        final H5callbrek bridge;

        public Page(String type, String url, String itemid) {
            // Every test here checks the user's server state right after building a page, so the
            // page waits for the device login first.
            waitFor("device login", () -> CrashUtils.getUser() != null);
            // The extras are the ones a list tap supplies. scm is fixed at "scm.t" for every page.
            Intent in = new Intent(RuntimeEnvironment.getApplication(), WebActivty.class)
                    .putExtra("type", type).putExtra("url", url).putExtra("itemid", itemid).putExtra("scm", "scm.t");
            activity = Robolectric.buildActivity(WebActivty.class, in).setup().get();
            // getView() of the app's WebView is cast to the platform WebView so that ShadowWebView
            // can report the registered interfaces and the last script evaluated.
            web = shadowOf((android.webkit.WebView) ((WebView) activity.findViewById(R.id.app_webview)).getView());
            bridge = (H5callbrek) web.getJavascriptInterface("android");
        }

        /** The page sends json ('→"); returns the data the native side answers to callId. */
        public String call(String callId, String json) throws Exception {
            // Single quotes become double quotes, so tests can write JSON in Java strings without
            // escapes. A single quote inside a value is changed as well.
            bridge.invoke(json.replace('\'', '"'));
            String head = "nativeCallBack(\"" + callId + "\"";
            // Waiting for this callId's own head stops an earlier answer, which may still be the
            // last script evaluated, from being taken. String.valueOf turns a not-yet-set null
            // into "null".
            waitFor("answer " + callId, () -> String.valueOf(web.getLastEvaluatedJavascript()).startsWith(head));
            String js = web.getLastEvaluatedJavascript();
            // substring(15, length - 1) strips "nativeCallBack(", which is 15 characters, and the
            // closing parenthesis. Wrapping the rest in brackets parses the arguments as a JSON
            // array. For nativeCallBack("c2", a, "{...}") the array is ["c2", a, "{...}"], and
            // getString(2) returns the third argument, which is the data.
            return new JSONArray("[" + js.substring(15, js.length() - 1) + "]").getString(2);
        }

        public void send(String json) {
            bridge.invoke(json.replace('\'', '"'));
            // Idling the main looper runs whatever the bridge posted there, so UI changes are in
            // place for the next assertion.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Intent started() {
        // getNextStartedActivity hands back the most recent start and consumes it, or returns null
        // when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pageCallsAreAnswered() throws Exception {
        Page p = new Page("3", "https://h5.example/app/templates/task.html", null);
        String user = CrashUtils.getUserId();
        String got = p.call("c1", "{'action':'sendApi','callId':'c1','api':'app/soulian/collection/collect','params':{'itemId':'A010','state':'1'}}");
        assertTrue(got, got.contains("\"code\":0") && got.contains("\"state\":\"1\""));
        assertTrue(server.user(user).collections.containsKey("A010"));
        // A device user gets "0" and an account gets "1". The same flag is the first
        // shouldShowGuide state, which becomes "0" after shouldShowGuideFinish, as c4 and c6 show.
        String login = CrashUtils.isLogin() ? "1" : "0";
        assertEquals("{\"isLogin\":\"" + login + "\"}", p.call("c2", "{'action':'getUserInfo','callId':'c2'}"));
        assertTrue(p.call("c3", "{'action':'getContentEdge','callId':'c3'}").matches("\\{\"top\":\"\\d+\"\\}"));
        String guide = "{'action':'shouldShowGuide','callId':'%s','params':{'position':'task'}}";
        assertEquals("{\"state\":\"" + login + "\"}", p.call("c4", String.format(guide, "c4")));
        assertEquals("{\"state\":\"0\"}", p.call("c5", "{'action':'shouldShowGuideFinish','callId':'c5','params':{'position':'task'}}"));
        assertEquals("{\"state\":\"0\"}", p.call("c6", String.format(guide, "c6")));
        p.send("{'action':'isLoaded'}");
        assertEquals(View.GONE, p.activity.findViewById(R.id.progress_bar).getVisibility());
        p.send("{'action':'setTitle','params':{'title':'任务'}}");
        // An empty title follows "任务", and the title must still read "任务", so an empty one leaves
        // it unchanged.
        p.send("{'action':'setTitle','params':{'title':''}}");
        assertEquals("任务", ((TextView) p.activity.findViewById(R.id.app_web_title_tx)).getText().toString());
        p.send("{'action':'collectionItem','params':{'state':'1'}}");
        p.send("{'action':'attentionItem','params':{'state':'0'}}");
        assertEquals("1", PublicManage.collectionItem);
        assertEquals("0", PublicManage.attentionItem);
        p.send("{'action':'trackApi','params':{'spm':'10091.1.0.0','scm':'bridge.track','eventType':'click'}}");
        // The tracked event is found on the server by its scm "bridge.track".
        waitFor("track upload", () -> server.spmRecords().stream().anyMatch(r -> "bridge.track".equals(r.get("scm"))));
        p.send("{'action':'openThirdPartShare','params':{'pathWay':'wechatTimeLine','shareType':'pageshare'}}");
        // The share action must lead to a share/invite request whose form carries code and
        // shareType pageshare and the share text.
        waitFor("invite", () -> http.stream().anyMatch(c -> c.contains("share/invite?") && c.contains("code=pageshare")
                && c.contains("shareType=pageshare") && c.contains("一起来读资讯赚谷粒")));
        // The looper is idled once more so that whatever the share answer posted runs before
        // close.
        shadowOf(Looper.getMainLooper()).idle();
        p.send("{'action':'close'}");
        assertTrue(p.activity.isFinishing());
    }

    @Test
    public void pageOpensScreens() throws Exception {
        Page p = new Page("1", "https://h5.example/article/3.html", "A003");
        // A type "3" open with a VIDEO recommendation starts WebActivty with type "2" and the
        // recommendation's url, itemId and scm.
        p.send("{'action':'open','params':{'type':'3','recommendInfo':{'contentType':'VIDEO','linkUrl':'https://h5.example/video/2.html','itemId':'V002','scm':'s.V002'}}}");
        Intent in = started();
        assertEquals(WebActivty.class.getName(), in.getComponent().getClassName());
        assertEquals("2 https://h5.example/video/2.html V002 s.V002", in.getStringExtra("type") + " "
                + in.getStringExtra("url") + " " + in.getStringExtra("itemid") + " " + in.getStringExtra("scm"));
        // needFullScreen "1" in data gives type "3" with toolbar "1". The next open, which has no
        // data, gives no toolbar extra.
        p.send("{'action':'open','params':{'type':'2','url':'https://h5.example/app/templates/wallet.html','data':{'needFullScreen':'1'}}}");
        in = started();
        assertEquals("3 1", in.getStringExtra("type") + " " + in.getStringExtra("toolbar"));
        p.send("{'action':'open','params':{'type':'2','url':'https://h5.example/app/templates/task.html'}}");
        in = started();
        assertEquals("3", in.getStringExtra("type"));
        assertNull(in.getStringExtra("toolbar"));
        // inform opens ReportActivity for the page's own itemid, A003 from the constructor, with
        // type "1".
        p.send("{'action':'open','params':{'type':'1','page':'inform'}}");
        in = started();
        assertEquals(ReportActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("A003 1", in.getStringExtra("itemid") + " " + in.getStringExtra("type"));
        p.send("{'action':'open','params':{'type':'1','page':'toLogin'}}");
        in = started();
        assertEquals(LoginActivity.class.getName(), in.getComponent().getClassName());
        // videoPage goes back to MainActivity with type "2" and also finishes this page.
        p.send("{'action':'open','params':{'type':'1','page':'videoPage'}}");
        in = started();
        assertEquals(MainActivity.class.getName() + " 2", in.getComponent().getClassName() + " " + in.getStringExtra("type"));
        assertTrue(p.activity.isFinishing());
    }

    // the mining page in the main screen's mine tab
    @Test
    public void miningPageInMain() throws Exception {
        waitFor("device login", () -> CrashUtils.getUser() != null);
        // The list is cleared so that the wait below sees only the red_tip request made by this
        // activity.
        http.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("red dot answer", () -> http.stream().anyMatch(c -> c.contains("red_tip")));
        Thread.sleep(200); // its reply reaches the main looper
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView mining = main.findViewById(R.id.app_frg_h5_web);
        H5callbrek bridge = (H5callbrek) shadowOf((android.webkit.WebView) mining.getView()).getJavascriptInterface("android");
        View dot = main.findViewById(R.id.app_mian_round);
        // The dot is made visible by hand so that the effect of miningComplete shows as its change
        // to GONE.
        dot.setVisibility(View.VISIBLE);
        bridge.invoke("{\"action\":\"miningComplete\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, dot.getVisibility());
        // The author page switches to the profile tab: its label takes the checked colour and the
        // mining page is no longer shown.
        bridge.invoke("{\"action\":\"open\",\"params\":{\"type\":\"1\",\"page\":\"author\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF4179F7, ((TextView) main.findViewById(R.id.app_tab_profile_tx)).getCurrentTextColor());
        assertFalse(mining.isShown());
    }

    // unknown actions and pages, a broken message, a failing API
    @Test
    public void pageErrorsAndUnknowns() throws Exception {
        Page p = new Page("3", "https://h5.example/app/templates/task.html", null);
        // None of these three messages may answer, start a screen or close the page. The unknown
        // action carries callId u1 and still gets no nativeCallBack.
        p.send("{'action':'noSuchAction','callId':'u1'}");
        p.send("{'action':'open','params':{'type':'1','page':'noSuchPage'}}");
        p.send("not json");
        assertNull(p.web.getLastEvaluatedJavascript());
        assertNull(started());
        assertFalse(p.activity.isFinishing());
        // A path the server does not know gives an answer without code 0. Collecting X404 gives
        // the server's message 内容不存在.
        String got = p.call("e1", "{'action':'sendApi','callId':'e1','api':'app/soulian/no/such','params':{}}");
        assertFalse(got, got.contains("\"code\":0"));
        got = p.call("e2", "{'action':'sendApi','callId':'e2','api':'app/soulian/collection/collect','params':{'itemId':'X404'}}");
        assertTrue(got, got.contains("内容不存在"));
    }
}
