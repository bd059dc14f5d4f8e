// Stand-in for the app's backend: the in-memory state of server.BackendServer (users, sessions,
// SMS codes, captcha challenges, content, collections, shields, reports, tasks, notifications,
// trades, tracker records), built fresh from the seed data.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 服务的全部状态。所有方法都在持有 BackendServer 的锁时调用。
 */
public class Store {

    public static final int TYPE_DEVICE = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_WEIXIN = 2;

    final Seed seed;
    private final SecureRandom random = new SecureRandom();
    /** 服务时钟相对真实时钟的偏移（测试用 advanceTime 推进） */
    private long timeOffset;
    private final long startedAt;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    private int nextUserNo = 10001;
    private int nextTradeNo = 1;

    /** phone + "|" + type -> 最近一次发出的短信验证码 */
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** 发出的全部短信，按时间顺序 */
    final List<SmsCode> smsLog = new ArrayList<>();
    /** challenge -> 验证码挑战 */
    final Map<String, Captcha> captchas = new HashMap<>();

    final Map<String, Item> items = new LinkedHashMap<>();
    /** 没有会话的请求的 list 游标（channelKey -> 下一次 LOAD 从第几条开始） */
    final Map<String, Integer> anonymousCursor = new HashMap<>();
    final List<Report> reports = new ArrayList<>();
    /** /log/spm 收到的每个事件的参数 */
    final List<Map<String, String>> spmRecords = new ArrayList<>();

    Store(Seed seed) {
        this.seed = seed;
        this.startedAt = System.currentTimeMillis();
        for (Seed.Item s : seed.items) {
            Item item = new Item();
            item.seed = s;
            item.count = Long.parseLong(s.count);
            item.publishTime = startedAt - s.minutesAgo * 60_000L;
            items.put(s.itemId, item);
        }
    }

    // ---------------------------------------------------------------- model

    public static class User {
        public String userId;
        public int type;
        public String phone;
        public String openId;
        public String nickName = "";
        public String avator = "";
        public int sex;
        public String country;
        public String province;
        public String city;
        public String lang;
        public int authentication;
        public String realName;
        public String idNumber;
        public int identifyAttempts;
        public long points;
        public String inviteCode;
        public String invitedBy;
        /** 设备用户的设备标识 */
        public String deviceKey;
        public final Map<String, String> device = new LinkedHashMap<>();
        /** vendor -> 推送 token */
        public final Map<String, String> pushTokens = new LinkedHashMap<>();
        public String lastSignDay;
        /** day + "|" + taskCode -> 当天进度 */
        public final Map<String, TaskProgress> tasks = new HashMap<>();
        public final Set<String> sharedItems = new HashSet<>();
        /** itemId -> 收藏时间，按收藏先后 */
        public final Map<String, Long> collections = new LinkedHashMap<>();
        /** itemId -> 屏蔽理由（JSON 数组串） */
        public final Map<String, String> shielded = new LinkedHashMap<>();
        public final List<Msg> messages = new ArrayList<>();
        public final List<Trade> trades = new ArrayList<>();
        /** channelKey -> 下一次 LOAD 从第几条开始 */
        final Map<String, Integer> feedCursor = new HashMap<>();
        long createdAt;

        public boolean isDevice() {
            return type == TYPE_DEVICE;
        }

        public int unreadCount() {
            int n = 0;
            for (Msg m : messages) {
                if (m.unread) n++;
            }
            return n;
        }
    }

    public static class Session {
        public String token;
        public String userId;
        /** 发起这次登录的设备（退出登录后回到该设备的游客账号） */
        public String deviceKey;
        public long createdAt;
    }

    public static class SmsCode {
        public String phone;
        public String type;
        public String code;
        public long sentAt;
        public boolean used;
    }

    public static class Captcha {
        public String challenge;
        public long issuedAt;
        public boolean used;
        public boolean passed;
    }

    public static class Item {
        public Seed.Item seed;
        public long count;
        public long publishTime;
    }

    public static class TaskProgress {
        public int seconds;
        public boolean complete;
        /** 当天从该任务得到的算力 */
        public long power;
    }

    public static class Msg {
        public String title;
        public String template;
        public List<Map<String, String>> datas = new ArrayList<>();
        public long created;
        public boolean unread = true;
    }

    public static class Trade {
        public String tradeNo;
        public long slk;
        public String money;
        public String status;
        public long created;
    }

    public static class Report {
        public String userId;
        public String itemId;
        public String targetId;
        public String tipoffType;
        public String message;
        public long created;
    }

    // ---------------------------------------------------------------- time

    long now() {
        return System.currentTimeMillis() + timeOffset;
    }

    void advanceTime(long millis) {
        timeOffset += millis;
    }

    String today() {
        return day(now());
    }

    static String day(long millis) {
        return LocalDate.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).toString();
    }

    static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static long parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (java.text.ParseException e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- ids

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    // ---------------------------------------------------------------- users and sessions

    User newUser(int type) {
        User u = new User();
        u.userId = String.valueOf(nextUserNo++);
        u.type = type;
        u.createdAt = now();
        String code;
        do {
            code = randomDigits(6);
        } while (userByInviteCode(code) != null);
        u.inviteCode = code;
        users.put(u.userId, u);
        return u;
    }

    User userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : users.values()) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    User userByOpenId(String openId) {
        if (openId == null || openId.isEmpty()) return null;
        for (User u : users.values()) {
            if (openId.equals(u.openId)) return u;
        }
        return null;
    }

    User deviceUser(String deviceKey) {
        for (User u : users.values()) {
            if (u.isDevice() && deviceKey.equals(u.deviceKey)) return u;
        }
        return null;
    }

    User userByInviteCode(String code) {
        if (code == null || code.isEmpty()) return null;
        for (User u : users.values()) {
            if (code.equals(u.inviteCode)) return u;
        }
        return null;
    }

    Session newSession(User user, String deviceKey) {
        Session s = new Session();
        s.token = randomHex(16);
        s.userId = user.userId;
        s.deviceKey = deviceKey;
        s.createdAt = now();
        sessions.put(s.token, s);
        return s;
    }

    // ---------------------------------------------------------------- notifications

    /**
     * Adds a message; each user's messages get strictly increasing whole-second times, so paging
     * by the gmtCreate text never skips one.
     */
    Msg notify(User user, String title, String template, List<Map<String, String>> datas) {
        Msg m = new Msg();
        m.title = title;
        m.template = template;
        if (datas != null) m.datas.addAll(datas);
        long t = now() / 1000 * 1000;
        if (!user.messages.isEmpty()) {
            long last = user.messages.get(user.messages.size() - 1).created;
            if (t <= last) t = last + 1000;
        }
        m.created = t;
        user.messages.add(m);
        return m;
    }

    /** Message from the seed template {@code key}, each value coloured with the template's colour. */
    Msg notifyTemplate(User user, String key, String... values) {
        Seed.MsgTemplate tpl = seed.messages.get(key);
        List<Map<String, String>> datas = new ArrayList<>();
        if (tpl.datas != null) {
            datas.addAll(tpl.datas);
        }
        for (String v : values) {
            Map<String, String> d = new LinkedHashMap<>();
            d.put("data", v);
            d.put("color", tpl.color);
            datas.add(d);
        }
        return notify(user, tpl.title, tpl.template, datas);
    }

    // ---------------------------------------------------------------- rate

    /** Rate of {@code daysAgo} days before today from the history (the nearest older entry). */
    BigDecimal rate(int daysAgo) {
        Seed.Rate best = null;
        for (Seed.Rate r : seed.rateHistory) {
            if (r.daysAgo >= daysAgo && (best == null || r.daysAgo < best.daysAgo)) best = r;
        }
        if (best == null) {
            best = seed.rateHistory.get(seed.rateHistory.size() - 1);
        }
        return new BigDecimal(best.rate);
    }

    BigDecimal todayRate() {
        return rate(0);
    }

    /** money for {@code slk} grains at today's rate, cut to two decimals */
    String money(long slk) {
        return todayRate().multiply(BigDecimal.valueOf(slk)).setScale(2, RoundingMode.DOWN).toPlainString();
    }

    String nextTradeNo() {
        return "T" + new SimpleDateFormat("yyyyMMdd").format(new Date(now())) + String.format("%05d", nextTradeNo++);
    }

    /** Items in publish order, newest first. */
    List<Item> itemsNewestFirst() {
        List<Item> list = new ArrayList<>(items.values());
        Collections.sort(list, (a, b) -> Long.compare(b.publishTime, a.publishTime));
        return list;
    }
}
