/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat (WeChat friends platform; the WeChat
 * client is not rebuilt). No WeChat client is here, so showUser reports onError ("WeChat is not
 * installed") until a test hands it a profile:
 *
 *     Wechat.setProfile(map);   // e.g. openid, nickname, headimgurl, sex, country, province, city, language
 *
 * after which every showUser reports onComplete with a copy of that map; setProfile(null) takes it
 * back. share() reports onComplete (see Platform).
 */
package cn.sharesdk.wechat.friends;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    private static HashMap<String, Object> profile;

    public static void setProfile(Map<String, ?> map) {
        profile = map == null ? null : new HashMap<String, Object>(map);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected HashMap<String, Object> getProfile() {
        return profile == null ? null : new HashMap<String, Object>(profile);
    }
}
