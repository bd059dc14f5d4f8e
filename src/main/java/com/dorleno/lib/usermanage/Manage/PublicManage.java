/*
 * Process-wide mutable ids and flags, read and written as static fields from any screen. Every
 * value returns to these defaults when the process restarts.
 */
package com.dorleno.lib.usermanage.Manage;

/**
 * 全局状态，进程内共享，不做持久化
 */
public class PublicManage {

    /** 用户 id，登录或取到用户后写入 */
    public static String Userid = "";

    /** 用户类型："2" 已登录，"1" 未登录（游客、设备登录） */
    public static String UserType = "1";

    /** "0" 表示刚注册，下次回到首页弹一次新手框后改回 "1" */
    public static String login = "1";

    /** "0" 表示刚退出登录，首页的关注频道清空一次后改回 "1" */
    public static String fishLogin = "1";

    /** 渠道 */
    public static String channelFrom = "";

    /** 友盟推送 token */
    public static String UserToken;

    /** 小米推送 token */
    public static String miToken;

    /** 华为推送 token */
    public static String hwTokne;

    /** H5 里收藏状态的变化，收藏页据此刷新 */
    public static String collectionItem = "";

    /** H5 里关注状态的变化 */
    public static String attentionItem = "";

    /** 审核模式：隐藏赚积分、钱包等入口，挖矿页换成关注页 */
    public static boolean review = false;

    /**
     * Returns the same value as the public review field, which callers can also set directly.
     */
    public static boolean isReview() {
        return review;
    }
}
