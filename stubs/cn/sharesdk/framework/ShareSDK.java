/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (the ShareSDK service is not rebuilt).
 * getPlatform(name) gives a new stand-in platform for the WeChat names; see Platform for what the
 * platforms report.
 */
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return null;
    }
}
