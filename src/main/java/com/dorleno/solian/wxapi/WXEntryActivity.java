/*
 * ShareSDK WechatHandlerActivity subclass for incoming requests. When a shown-message request
 * carries a WXAppExtendObject, its extInfo appears in a short toast; any other request is ignored.
 */
package com.dorleno.solian.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends WechatHandlerActivity {

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// 使用微信启动第三方app时触发此方法
	}
	
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// 微信发送内容给第三方app时触发此方法
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			// extInfo is displayed exactly as received, with no parsing.
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

}
