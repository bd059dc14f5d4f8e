/*
 * Lazily created singleton that starts a WeChat login through ShareSDK. loginWeChat creates and
 * configures the platform once, drops any existing authorization so a fresh one is requested,
 * attaches the listener and asks for user info. removeListener detaches the listener and clears
 * the platform, so the next login builds it again.
 */
package com.dorleno.solian.cpt.user.utils.mob;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class MobUtils {

    private static MobUtils instance;

    private Platform platform;

    private MobUtils() {

    }

    public static MobUtils instance() {
        if (instance == null)
            instance = new MobUtils();
        return instance;
    }

    public void loginWeChat(PlatformActionListener listener) {
        if (platform == null) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
            // ture:Web登陆，false:客户端登陆
            platform.SSOSetting(true);
        }
        // 判断当前用户授权状态，如果已处于授权状态，取消授权
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        // A null listener keeps whichever listener was attached before.
        if (listener != null)
            platform.setPlatformActionListener(listener);
        // 抓取数据
        platform.showUser(null);
    }

    public void removeListener() {
        if (platform != null) {
            platform.setPlatformActionListener(null);
            platform = null;
        }
    }
}
