/*
 * Checks against the test backend that a post to an unknown path ends in the callback's Error,
 * with a message holding 404. Resp must never be called, and Error must run on the main looper.
 */
package com.dorleno.common.net;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dorleno.common.Interface.InterfaceBrek;
import com.dorleno.common.utils.AppUtils;
import com.dorleno.lib.usermanage.Manage.PublicHttp;
import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.StartTest;

import org.junit.Test;

public class NetHttpTest extends AppTestCase {

    // the rate, red dot and token calls rest on it: a failed call reaches Error on the main thread, not Resp
    @Test
    public void failedCallReachesErrorOnMainThread() {
        StartTest.deviceUser();
        // One-slot arrays let the anonymous callback record what arrived, because captured locals
        // must be effectively final.
        String[] got = new String[2];
        Looper[] on = new Looper[1];
        NetHttp.HttpPost("app/soulian/no_such_api", PublicHttp.addPublicParanms(AppUtils.getHttpParams()),
                new InterfaceBrek() {
                    @Override
                    public void Resp(String result) {
                        got[0] = result;
                    }

                    @Override
                    public void Error(String error) {
                        got[1] = error;
                        on[0] = Looper.myLooper();
                    }
                });
        // waitFor keeps idling the main looper, which is where the reply is delivered.
        waitFor("error", () -> got[1] != null);
        assertNull(got[0]);
        // The error text is also the failure message, so a miss shows what came back.
        assertTrue(got[1], got[1].contains("404"));
        assertSame(Looper.getMainLooper(), on[0]);
    }
}
