/*
 * Walks the user agreement from the login screen into ReadH5Activity under Robolectric. It waits
 * for the device login, then clicks the protocol button on LoginActivity. It builds ReadH5Activity
 * from the intent that click started and checks the title and the URL the web view loaded. It then
 * calls the page's JavaScript bridge directly, as the page script would, and waits until the test
 * backend (server, from AppTestCase) holds the tracking record. Last, it checks which URLs the
 * WebViewClient keeps in the view and which it hands to another activity, and that the left action
 * button finishes the page.
 */
package com.dorleno.solian.cpt.user.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.ui.activity.LoginActivity;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.dorleno.solian.cpt.user.widget.webview.JsLoadWebView;
import com.dorleno.solian.cpt.user.widget.webview.jsbridger.NativeJsBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class ReadH5ActivityTest extends AppTestCase {

    // the login screen's user agreement opens in ReadH5Activity; the page's trackApi is uploaded
    @Test
    public void agreementPageAndTrackApi() {
        // LoginActivity and the bridge's getUserInfo are only exercised once a device user exists,
        // so the test waits for CrashUtils to report one.
        waitFor("device login", () -> CrashUtils.getUser() != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.cpt_user_btn_protocol).performClick();
        Intent in = shadowOf(login).getNextStartedActivity();
        ReadH5Activity read = Robolectric.buildActivity(ReadH5Activity.class, in).setup().get();
        assertEquals("用户协议", ((TextView) read.findViewById(R.id.cpt_user_action_title)).getText().toString());
        JsLoadWebView load = read.findViewById(R.id.cpt_user_load_webView);
        // The view is cast to the framework WebView so that Robolectric's ShadowWebView can report
        // the last loaded URL and the JavaScript interfaces added to it.
        ShadowWebView web = shadowOf((android.webkit.WebView) load.getWebView().getView());
        assertEquals("https://cdn.example/app/templates/agreement.html", web.getLastLoadedUrl());
        // The object registered under the name "android" is what page scripts call, so invoking it
        // here takes the place of the page.
        NativeJsBridge bridge = (NativeJsBridge) web.getJavascriptInterface("android");
        bridge.invoke("{\"callId\":\"t1\",\"action\":\"getUserInfo\",\"params\":{}}");
        bridge.invoke("{\"callId\":\"t2\",\"action\":\"trackApi\",\"params\":{\"spm\":\"10092.1.0.0\",\"scm\":\"agreement.track\",\"eventType\":\"click\"}}");
        // The server's spm records are matched by their scm value, which only this call sends.
        waitFor("track upload", () -> server.spmRecords().stream().anyMatch(r -> "agreement.track".equals(r.get("scm"))));
        // Runs what the bridge calls left on the main looper, so the following assertion also
        // covers any navigation those tasks would cause.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://cdn.example/app/templates/agreement.html", web.getLastLoadedUrl());
        // only the page's own host loads in the bridged view; other sites go to the browser
        android.webkit.WebViewClient client = web.getWebViewClient();
        android.webkit.WebView view = (android.webkit.WebView) load.getWebView().getView();
        // false means the WebView loads the same-host page itself; true for another host means the
        // client took the URL over, and the next line checks the activity it started for that URI.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://cdn.example/app/templates/privacy.html"));
        assertTrue(client.shouldOverrideUrlLoading(view, "https://other.example/x.html"));
        assertEquals(Uri.parse("https://other.example/x.html"), shadowOf(read).getNextStartedActivity().getData());
        read.findViewById(R.id.cpt_user_action_left).performClick();
        assertTrue(read.isFinishing());
    }
}
