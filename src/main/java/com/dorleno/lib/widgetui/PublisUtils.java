package com.dorleno.lib.widgetui;

/**
 * 阅读和观看计时的进度，进程内共享，退出登录时清零
 */
public class PublisUtils {

    /**
     * 文章阅读进度：已开始的四分之一圈数，满 4 圈发奖励后归 0
     */
    public static int Thearticle = 0;

    /**
     * 视频观看进度：已走的度数，0 到 361
     */
    public static int Thevideo = 0;

    /**
     * 上一个四分之一圈开始的时间（秒），空表示还没开始过
     */
    public static String ArticleMethodsTime = "";
}
