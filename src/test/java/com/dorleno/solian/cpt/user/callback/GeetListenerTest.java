/*
 * Checks how GeetListener handles the captcha dialog's results. A GT3GeetestUtilsBind subclass
 * records gt3TestClose, and the success callback records a pass. Three results are fed in: not
 * passed, passed with a challenge the server did not issue, and passed with an empty challenge.
 * Each must close the dialog without calling the success callback.
 */
package com.dorleno.solian.cpt.user.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorleno.solian.AppTestCase;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GeetListenerTest extends AppTestCase {

    @Test // a captcha the server does not pass closes and asks for no SMS code
    public void notPassedCloses() {
        boolean[] closed = {false};
        boolean[] passed = {false};
        GT3GeetestUtilsBind gt = new GT3GeetestUtilsBind(RuntimeEnvironment.getApplication()) {
            @Override
            public void gt3TestClose() {
                super.gt3TestClose();
                closed[0] = true;
            }
        };
        GeetListener listener = new GeetListener(gt, () -> passed[0] = true);
        // A not-passed result closes at once, so the check needs no wait.
        listener.gt3GetDialogResult(false, "{}");
        assertTrue(closed[0]);

        closed[0] = false;
        listener.gt3GetDialogResult(true,
                "{\"geetest_challenge\":\"not-issued\",\"geetest_validate\":\"v\",\"geetest_seccode\":\"v|s\"}");
        // A passed result is verified by the server first, so the close arrives asynchronously.
        waitFor("verifyLogin fail", () -> closed[0]);
        assertFalse(passed[0]);

        closed[0] = false; // verifyLogin answers an error: closed, and its message shown
        listener.gt3GetDialogResult(true,
                "{\"geetest_challenge\":\"\",\"geetest_validate\":\"v\",\"geetest_seccode\":\"v|s\"}");
        waitFor("verifyLogin error", () -> closed[0]);
        // The server's error message is shown as a toast before the dialog closes.
        assertEquals("缺少参数 challenge", ShadowToast.getTextOfLatestToast());
        assertFalse(passed[0]);
    }
}
