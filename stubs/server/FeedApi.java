// Stand-in for the app's backend: the API paths of com.dorleno.lib.usermanage.Manage.HttpManage
// served by server.BackendServer (tasks and sign-in, today's rate, red dot, push tokens, sharing,
// channels and lists, shielding, collections, reports), plus the path the article page calls
// through the JS bridge to collect an item. Every answer is {"code","msg","result"}, code 0 = ok.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer.Access;
import server.BackendServer.ApiError;
import server.BackendServer.Envelope;
import server.BackendServer.Req;
import server.Store.Item;
import server.Store.User;

/**
 * HttpManage 的接口。result 的字段名与 Bean / com.dorleno.solian.Bean 下各 bean 的属性名相同。
 */
class FeedApi {

    private static final String P = "app/soulian/";
    /** 网页经 JS 桥 sendApi 调用的收藏接口（itemId，state "1" 收藏 / "0" 取消，不传则切换） */
    static final String COLLECT = P + "collection/collect";

    private final BackendServer server;

    FeedApi(BackendServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    void register() {
        server.route(P + "task/sign", Access.ACCOUNT, Envelope.RESULT, this::sign);
        server.route(P + "task/rw_info", Access.ACCOUNT, Envelope.RESULT, this::taskInfo);
        server.route(P + "task/reading", Access.ACCOUNT, Envelope.RESULT, req -> taskInterval(req, "read_article", "ARTICLE"));
        server.route(P + "task/watch", Access.ACCOUNT, Envelope.RESULT, req -> taskInterval(req, "watch_video", "VIDEO"));
        server.route(P + "rate/record", Access.OPEN, Envelope.RESULT, this::rateRecord);
        server.route(P + "user/red_tip", Access.OPEN, Envelope.RESULT, this::redTip);
        server.route(P + "push/save_token", Access.USER, Envelope.RESULT, this::saveToken);
        server.route(P + "share/info", Access.OPEN, Envelope.RESULT, this::shareInfo);
        server.route(P + "share/item_share", Access.OPEN, Envelope.RESULT, this::itemShare);
        server.route(P + "share/invite", Access.OPEN, Envelope.RESULT, this::invite);
        server.route(P + "content/user_channel", Access.OPEN, Envelope.RESULT, this::userChannel);
        server.route(P + "content/list", Access.OPEN, Envelope.RESULT, this::list);
        server.route(P + "content/shield", Access.USER, Envelope.RESULT, this::shield);
        server.route(P + "collection/list", Access.USER, Envelope.RESULT, this::collectionList);
        server.route(COLLECT, Access.USER, Envelope.RESULT, this::collect);
        server.route(P + "report/reason", Access.OPEN, Envelope.RESULT, req -> new ArrayList<>(store().seed.reportReasons));
        server.route(P + "report/submit", Access.USER, Envelope.RESULT, this::report);
    }

    // ================================================================ sign-in and tasks

    /** SignMode: {powerCount} on the first sign-in of the day, result null after that. */
    private Object sign(Req req) {
        User u = req.user;
        String today = store().today();
        if (today.equals(u.lastSignDay)) {
            return BackendServer.reply("今天已经签到过了", null);
        }
        u.lastSignDay = today;
        String power = store().seed.rewards.sign;
        u.points += Long.parseLong(power);
        store().notifyTemplate(u, "sign", power);
        return BackendServer.reply("签到成功", powerResult(power));
    }

    private Store.TaskProgress progress(User u, String taskCode) {
        return u.tasks.computeIfAbsent(store().today() + "|" + taskCode, k -> new Store.TaskProgress());
    }

    private Seed.Task task(String taskCode) throws ApiError {
        Seed.Task task = store().seed.tasks.get(taskCode);
        if (task == null) {
            throw new ApiError(BackendServer.CODE_BAD_PARAM, "任务不存在: " + taskCode);
        }
        return task;
    }

    /**
     * TaskMode of today's task: complete "1"/"0", duration (seconds so far), powerCount earned today.
     * A page without a task (no taskCode, e.g. the wallet) gets a result with none of them.
     */
    private Object taskInfo(Req req) throws ApiError {
        if (req.get("taskCode") == null) {
            return new LinkedHashMap<String, Object>();
        }
        String taskCode = req.require("taskCode");
        task(taskCode);
        Store.TaskProgress p = progress(req.user, taskCode);
        return taskResult(p, String.valueOf(p.power));
    }

    /**
     * itemId + interval (seconds read or watched): adds to today's time; each interval earns
     * intervalPower until the day's seconds are reached, that one earns completePower, later ones
     * earn "0".
     */
    private Object taskInterval(Req req, String taskCode, String contentType) throws ApiError {
        Seed.Task task = task(taskCode);
        Item item = item(req.require("itemId"));
        if (!contentType.equals(item.seed.contentType)) {
            throw new ApiError(BackendServer.CODE_BAD_PARAM, "内容类型不符");
        }
        int interval;
        try {
            interval = Integer.parseInt(req.require("interval"));
        } catch (NumberFormatException e) {
            throw new ApiError(BackendServer.CODE_BAD_PARAM, "interval 格式不正确");
        }
        if (interval <= 0) {
            throw new ApiError(BackendServer.CODE_BAD_PARAM, "interval 格式不正确");
        }
        User u = req.user;
        Store.TaskProgress p = progress(u, taskCode);
        boolean wasComplete = p.complete;
        p.seconds += interval;
        String power;
        if (wasComplete) {
            power = "0";
        } else if (p.seconds >= task.seconds) {
            p.complete = true;
            power = task.completePower;
        } else {
            power = task.intervalPower;
        }
        long earned = Long.parseLong(power);
        u.points += earned;
        p.power += earned;
        return taskResult(p, power);
    }

    private static Map<String, Object> taskResult(Store.TaskProgress p, String power) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("complete", p.complete ? "1" : "0");
        result.put("duration", String.valueOf(p.seconds));
        result.put("powerCount", power);
        return result;
    }

    private static Map<String, Object> powerResult(String power) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("powerCount", power);
        return result;
    }

    // ================================================================ rate, red dot, push token

    /** DayRateBean: today's rate and its change from yesterday ("+2.50%", "-1.20%", "0.00%"). */
    private Object rateRecord(Req req) {
        BigDecimal today = store().rate(0);
        BigDecimal yesterday = store().rate(1);
        BigDecimal change = today.subtract(yesterday).multiply(BigDecimal.valueOf(100))
                .divide(yesterday, 2, RoundingMode.HALF_UP);
        String extent = (change.signum() > 0 ? "+" : "") + change.toPlainString() + "%";
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("rate", today.toPlainString());
        result.put("extent", extent);
        return result;
    }

    /** RedRuonBean: "1" while the user has unread messages, else "0". */
    private Object redTip(Req req) {
        return req.user != null && req.user.unreadCount() > 0 ? "1" : "0";
    }

    /** vendor + token (the push token): kept on the user by vendor. */
    private Object saveToken(Req req) throws ApiError {
        String vendor = req.get("vendor", "def").trim();
        String pushToken = req.require("token");
        req.user.pushTokens.put(vendor.isEmpty() ? "def" : vendor.toUpperCase(), pushToken);
        return BackendServer.reply("保存成功", null);
    }

    // ================================================================ sharing

    /** Sharemode: title, body, shareUrl (carrying the sharer's invite code) and imageUrl of an item. */
    private Object shareInfo(Req req) throws ApiError {
        Item item = item(req.require("itemId"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("title", item.seed.title);
        result.put("body", item.seed.summary);
        String url = item.seed.linkUrl;
        if (req.user != null && !req.user.isDevice()) {
            url += "?inviteCode=" + req.user.inviteCode;
        }
        result.put("shareUrl", url);
        result.put("imageUrl", coverUrl(item));
        return result;
    }

    /** ItemShare: the share reward the first time an account shares an item, "0" after that. */
    private Object itemShare(Req req) throws ApiError {
        Item item = item(req.require("itemId"));
        User u = req.user;
        if (u == null || u.isDevice()) {
            return BackendServer.reply("登录后分享可得谷粒", null);
        }
        if (!u.sharedItems.add(item.seed.itemId)) {
            return BackendServer.reply("分享成功", powerResult("0"));
        }
        String power = store().seed.rewards.share;
        u.points += Long.parseLong(power);
        return BackendServer.reply("分享成功", powerResult(power));
    }

    /** InviteShareBean: the invite page link with the account's invite code and the share type. */
    private Object invite(Req req) {
        Seed.Invite inv = store().seed.invite;
        StringBuilder link = new StringBuilder(inv.link);
        char sep = '?';
        if (req.user != null && !req.user.isDevice()) {
            link.append(sep).append("inviteCode=").append(req.user.inviteCode);
            sep = '&';
        }
        String code = req.get("code", "").trim();
        if (!code.isEmpty()) {
            link.append(sep).append("shareType=").append(code);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("link", link.toString());
        result.put("title", inv.title);
        result.put("content", inv.content);
        result.put("image", inv.image);
        return result;
    }

    // ================================================================ channels and lists

    /** ThearticleChannelBean: the channels of contentType (ARTICLE / VIDEO). */
    private Object userChannel(Req req) throws ApiError {
        String contentType = req.require("contentType");
        Seed.Channels channels = store().seed.channels.get(contentType);
        if (channels == null) {
            throw new ApiError(BackendServer.CODE_BAD_PARAM, "contentType 不正确");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("staticChannels", channels.staticChannels);
        result.put("choosedChannels", channels.choosedChannels);
        return result;
    }

    /**
     * ListBean / VideoListBean: channelId + userOperate. REFRESH answers the newest page and
     * restarts the channel; LOAD answers the next page (empty at the end). Items the user shielded
     * are left out. On the first refresh of the recommend channel (isFirstStart=1) the pinned
     * items come in top.
     */
    private Object list(Req req) throws ApiError {
        String channelKey = req.require("channelId");
        String operate = req.get("userOperate", "REFRESH");
        String contentType = channelType(channelKey);
        if (contentType == null) {
            throw new ApiError(BackendServer.CODE_BAD_PARAM, "频道不存在: " + channelKey);
        }
        boolean recommend = isRecommend(channelKey, contentType);
        User u = req.user;
        List<Item> all = new ArrayList<>();
        List<Item> top = new ArrayList<>();
        for (Item item : store().itemsNewestFirst()) {
            if (!contentType.equals(item.seed.contentType)) continue;
            if (!recommend && !channelKey.equals(item.seed.channelKey)) continue;
            if (u != null && u.shielded.containsKey(item.seed.itemId)) continue;
            if (recommend && item.seed.top) {
                top.add(item);
            } else {
                all.add(item);
            }
        }
        Map<String, Integer> cursors = u != null ? u.feedCursor : store().anonymousCursor;
        int from = "LOAD".equals(operate) ? cursors.getOrDefault(channelKey, 0) : 0;
        int size = store().seed.pageSize;
        List<Map<String, Object>> contents = new ArrayList<>();
        for (int i = from; i < all.size() && contents.size() < size; i++) {
            contents.add(content(all.get(i), channelKey + "." + (i + 1), String.valueOf(all.get(i).publishTime)));
        }
        cursors.put(channelKey, from + contents.size());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("contents", contents);
        if ("1".equals(req.get("isFirstStart")) && "REFRESH".equals(operate)) {
            List<Map<String, Object>> tops = new ArrayList<>();
            for (Item item : top) {
                tops.add(content(item, channelKey + ".top", String.valueOf(item.publishTime)));
            }
            result.put("top", tops);
        } else {
            result.put("top", new ArrayList<>());
        }
        return result;
    }

    /** The content type of a channel key, or null when no channel has that key. */
    private String channelType(String channelKey) {
        for (Map.Entry<String, Seed.Channels> e : store().seed.channels.entrySet()) {
            List<Seed.Channel> both = new ArrayList<>(e.getValue().staticChannels);
            both.addAll(e.getValue().choosedChannels);
            for (Seed.Channel c : both) {
                if (c.channelKey.equals(channelKey)) return e.getKey();
            }
        }
        return null;
    }

    /** The recommend channel of a content type: the static channel named 推荐. */
    private boolean isRecommend(String channelKey, String contentType) {
        for (Seed.Channel c : store().seed.channels.get(contentType).staticChannels) {
            if (c.channelKey.equals(channelKey)) return "推荐".equals(c.channelName);
        }
        return false;
    }

    /** ContentsBean fields of an item. */
    private static Map<String, Object> content(Item item, String position, String dorlenoTime) {
        Seed.Item s = item.seed;
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("itemId", s.itemId);
        c.put("title", s.title);
        c.put("authorName", s.authorName);
        c.put("count", String.valueOf(item.count));
        c.put("createType", s.createType);
        c.put("layout", s.layout);
        c.put("contentType", s.contentType);
        c.put("linkUrl", s.linkUrl);
        c.put("scm", "scm." + position + "." + s.itemId);
        c.put("dorlenoTime", dorlenoTime);
        List<Map<String, Object>> medias = new ArrayList<>();
        for (Seed.Media m : s.medias) {
            Map<String, Object> media = new LinkedHashMap<>();
            media.put("url", m.url);
            media.put("cutUrl", m.cutUrl);
            media.put("duration", m.duration);
            medias.add(media);
        }
        c.put("medias", medias);
        return c;
    }

    private static String coverUrl(Item item) {
        if (item.seed.medias.isEmpty()) return "";
        Seed.Media m = item.seed.medias.get(0);
        return m.cutUrl != null ? m.cutUrl : m.url;
    }

    private Item item(String itemId) throws ApiError {
        Item item = store().items.get(itemId);
        if (item == null) {
            throw new ApiError(SoulianApi.CODE_FAIL, "内容不存在");
        }
        return item;
    }

    // ================================================================ shield, collections, reports

    /** itemId + shieldingReason (JSON array text): the item leaves this user's lists. */
    private Object shield(Req req) throws ApiError {
        Item item = item(req.require("itemId"));
        req.user.shielded.put(item.seed.itemId, req.get("shieldingReason", "[]"));
        return BackendServer.reply("将减少此类内容推荐", null);
    }

    /**
     * itemId + state ("1" collect, "0" remove; toggles when absent): answers {state} as it is now.
     */
    private Object collect(Req req) throws ApiError {
        Item item = item(req.require("itemId"));
        Map<String, Long> collections = req.user.collections;
        String state = req.get("state", "").trim();
        boolean collect = state.isEmpty() ? !collections.containsKey(item.seed.itemId) : "1".equals(state);
        if (collect) {
            if (!collections.containsKey(item.seed.itemId)) {
                long t = store().now();
                for (long other : collections.values()) {
                    if (other >= t) t = other + 1;
                }
                collections.put(item.seed.itemId, t);
            }
        } else {
            collections.remove(item.seed.itemId);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("state", collect ? "1" : "0");
        return BackendServer.reply(collect ? "收藏成功" : "已取消收藏", result);
    }

    /**
     * CollectionBean: the collected items, last collected first, a page at a time; lastTime is
     * the dorlenoTime (collect time) of the last item of the page before, "" for the first page.
     */
    private Object collectionList(Req req) throws ApiError {
        String lastTime = req.get("lastTime", "").trim();
        long before = Long.MAX_VALUE;
        if (!lastTime.isEmpty()) {
            try {
                before = Long.parseLong(lastTime);
            } catch (NumberFormatException e) {
                throw new ApiError(BackendServer.CODE_BAD_PARAM, "lastTime 格式不正确");
            }
        }
        List<Map.Entry<String, Long>> entries = new ArrayList<>(req.user.collections.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> result = new ArrayList<>();
        int size = store().seed.pageSize;
        for (Map.Entry<String, Long> e : entries) {
            if (result.size() >= size) break;
            if (e.getValue() >= before) continue;
            Item item = store().items.get(e.getKey());
            result.add(content(item, "collection." + (result.size() + 1), String.valueOf(e.getValue())));
        }
        return result;
    }

    /** itemId, tipoffType, message (JSON array text of reasons), targetId: kept. */
    private Object report(Req req) throws ApiError {
        Item item = item(req.require("itemId"));
        Store.Report r = new Store.Report();
        r.userId = req.user.userId;
        r.itemId = item.seed.itemId;
        r.targetId = req.get("targetId");
        r.tipoffType = req.get("tipoffType");
        r.message = req.get("message", "[]");
        r.created = store().now();
        store().reports.add(r);
        return BackendServer.reply("举报成功", null);
    }
}
