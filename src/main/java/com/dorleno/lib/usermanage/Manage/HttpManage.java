package com.dorleno.lib.usermanage.Manage;

/**
 * 接口路径（相对 base_url）和 H5 页面地址
 */
public class HttpManage {

    //=================接口=================
    /** 每日签到 */
    public static final String sign = "app/soulian/task/sign";
    /** 任务完成情况（taskCode: read_article / watch_video） */
    public static final String rw_info = "app/soulian/task/rw_info";
    /** 文章阅读奖励 */
    public static final String reading = "app/soulian/task/reading";
    /** 视频观看奖励 */
    public static final String watch = "app/soulian/task/watch";
    /** 今日价 */
    public static final String rate_record = "app/soulian/rate/record";
    /** 红点 */
    public static final String red_tip = "app/soulian/user/red_tip";
    /** 保存推送 token（vendor, token） */
    public static final String saveToken = "app/soulian/push/save_token";
    /** 分享内容 */
    public static final String share = "app/soulian/share/info";
    /** 分享成功 */
    public static final String item_share = "app/soulian/share/item_share";
    /** 邀请分享 */
    public static final String invite = "app/soulian/share/invite";
    /** 用户频道（contentType: ARTICLE / VIDEO） */
    public static final String user_channel = "app/soulian/content/user_channel";
    /** 频道内容列表（userOperate: REFRESH / LOAD） */
    public static final String list = "app/soulian/content/list";
    /** 屏蔽内容 */
    public static final String shield = "app/soulian/content/shield";
    /** 收藏列表 */
    public static final String collection_list = "app/soulian/collection/list";
    /** 举报原因 */
    public static final String Report_reason = "app/soulian/report/reason";
    /** 提交举报 */
    public static final String report = "app/soulian/report/submit";

    //=================H5页面=================
    /** 钱包 */
    public static final String wallet = "https://h5.example/app/templates/wallet.html";
    /** 任务 */
    public static final String task = "https://h5.example/app/templates/task.html";
    /** 挖矿 */
    public static final String mining = "https://h5.example/app/templates/mining.html";
    /** 积分明细 */
    public static final String slklist = "https://h5.example/app/templates/slkList.html";
    /** 算力明细 */
    public static final String suanliList = "https://h5.example/app/templates/suanliList.html";
    /** 交易记录 */
    public static final String trading_record = "https://h5.example/app/templates/tradingRecord.html";
}
