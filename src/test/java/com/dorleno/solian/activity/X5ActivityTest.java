/*
 * Opens X5Activity and checks what its setup leaves behind: the toast it shows, the URL the
 * wrapped system WebView loaded, and the "js_nativeApp" suffix on the user agent.
 */
package com.dorleno.solian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class X5ActivityTest extends AppTestCase {

    // the page loads and the toast tells the X5 core is not in use
    @Test
    public void x5CheckPage() {
        X5Activity x5 = Robolectric.buildActivity(X5Activity.class).setup().get();
        WebView web = x5.findViewById(R.id.webView);
        // The toast carries the text "false" from the core check, as asserted here.
        assertEquals("false", ShadowToast.getTextOfLatestToast());
        assertEquals("http://soft.imtt.qq.com/browser/tes/feedback.html",
                shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith("js_nativeApp"));
    }
}
