/*
 * Checks the app's WeChat callback activity by starting it as the WeChat client would: a show
 * request carrying a WXMediaMessage, built into an intent by fromWeChat. An app-extend object must
 * show its extInfo in a toast, and the activity must finish. Any other media object shows no
 * toast. A second test only checks that the user component's own WXEntryActivity opens and stays
 * open.
 */
package com.dorleno.solian.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorleno.solian.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivityTest extends AppTestCase {

    static WXEntryActivity fromWeChat(WXMediaMessage.IMediaObject media) {
        // With REQ_SHOW, the WechatHandlerActivity base passes the message to
        // onShowMessageFromWXReq during onCreate and then always finishes, so setup() alone runs
        // the whole request.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_REQ, WechatHandlerActivity.REQ_SHOW)
                .putExtra(WechatHandlerActivity.EXTRA_MESSAGE, new WXMediaMessage(media));
        return Robolectric.buildActivity(WXEntryActivity.class, in).setup().get();
    }

    // WeChat hands an app-extend message; its extInfo shows; other media show nothing
    @Test
    public void appExtendMessageToast() {
        assertTrue(fromWeChat(new WXAppExtendObject("ext-info")).isFinishing());
        assertEquals("ext-info", ShadowToast.getTextOfLatestToast());
        // Clears the toast record so that the null check below judges only the second activity.
        ShadowToast.reset();
        // An empty anonymous media object stands for any type other than the app-extend one.
        fromWeChat(new WXMediaMessage.IMediaObject() {});
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void userComponentEntryOpens() {
        assertFalse(Robolectric.buildActivity(com.dorleno.solian.cpt.user.wxapi.WXEntryActivity.class)
                .setup().get().isFinishing());
    }
}
