/*
 * Shares a web page link to WeChat. Type 1 targets a chat and type 2 targets moments. The link,
 * title, text and image URL go into one set of share params, marked as a web page share, and the
 * optional listener is attached to the chosen platform.
 */
package com.dorleno.solian.Utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareUtils {
    public static void ShareWeb (int type, final String link, String title, String conten, String img, PlatformActionListener listener){
        Platform.ShareParams sp = new Platform.ShareParams();
        Platform plat = null;
        switch (type) {
            case 1:
                //微信分享
                sp.setUrl(link);
                plat = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case 2:
                sp.setUrl(link);

                plat = ShareSDK.getPlatform(
                        WechatMoments.NAME);
                break;
        }
        sp.setTitle(title);
        sp.setText(conten);
        sp.setImageUrl(img);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        plat.share(sp);
        if (listener != null) {
            plat.setPlatformActionListener(listener);
        }

    }
}
