/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatHandlerActivity, the Activity the WeChat
 * client opens to call the app back (the WeChat client is not rebuilt). The request travels in the
 * intent that starts it:
 *   EXTRA_REQ     "wx_req": REQ_SHOW ("show", WeChat sends content to the app) or REQ_GET ("get",
 *                 WeChat asks the app for content)
 *   EXTRA_MESSAGE "wx_message": the WXMediaMessage (Serializable)
 * onCreate hands the message to onShowMessageFromWXReq / onGetMessageFromWXReq and finishes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    public static final String EXTRA_REQ = "wx_req";

    public static final String EXTRA_MESSAGE = "wx_message";

    public static final String REQ_SHOW = "show";

    public static final String REQ_GET = "get";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            WXMediaMessage msg = (WXMediaMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
            String req = intent.getStringExtra(EXTRA_REQ);
            if (REQ_SHOW.equals(req)) {
                onShowMessageFromWXReq(msg);
            } else if (REQ_GET.equals(req)) {
                onGetMessageFromWXReq(msg);
            }
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
