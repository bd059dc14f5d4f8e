// Stand-in for the app's backend: the app/soulian/... API of server.BackendServer (captcha, SMS
// codes, login by device / phone / WeChat, account binding, user info, real-name check,
// notifications, trades). Every answer is {"code","msg","data"}, code 0 = ok.
package server;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer.Access;
import server.BackendServer.ApiError;
import server.BackendServer.Envelope;
import server.BackendServer.Req;
import server.Store.User;

/**
 * app/soulian 下的接口。data 的字段名与 cpt.user.entity 下各 bean 的属性名相同。
 */
class SoulianApi {

    private static final String P = "app/soulian/";
    /** 需要先绑定手机号（微信首次登录） */
    static final int CODE_UNBIND_PHONE = 2000;
    /** 短信验证码不对或过期 */
    static final int CODE_SMS = 2001;
    /** 手机号或微信已被别的账号绑定 */
    static final int CODE_BOUND = 2002;
    /** 其他业务失败 */
    static final int CODE_FAIL = 2003;
    /** 实名认证失败 */
    static final int CODE_IDENTIFY_FAILED = 9000;

    private static final int MSG_PAGE = 10;
    private static final int TRADE_PAGE = 10;
    private static final long CAPTCHA_TTL = 10 * 60_000L;

    private final BackendServer server;

    SoulianApi(BackendServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    void register() {
        server.route(P + "geetest/startCaptcha", Access.OPEN, Envelope.DATA, this::startCaptcha);
        server.route(P + "geetest/verifyLogin", Access.OPEN, Envelope.DATA, this::verifyLogin);
        server.route(P + "user/verify", Access.OPEN, Envelope.DATA, this::sendSmsCode);
        server.route(P + "login/auto", Access.OPEN, Envelope.DATA, this::autoLogin);
        server.route(P + "login/login", Access.OPEN, Envelope.DATA, this::login);
        server.route(P + "login/logout", Access.USER, Envelope.DATA, this::logout);
        server.route(P + "user/info", Access.USER, Envelope.DATA, this::userInfo);
        server.route(P + "user/account_bind", Access.OPEN, Envelope.DATA, this::accountBind);
        server.route(P + "id/info", Access.ACCOUNT, Envelope.DATA, this::identityInfo);
        server.route(P + "id/identity", Access.ACCOUNT, Envelope.DATA, this::identity);
        server.route(P + "user/notification", Access.USER, Envelope.DATA, this::notifications);
        server.route(P + "trade/start", Access.ACCOUNT, Envelope.DATA, this::tradeStart);
        server.route(P + "trade/process", Access.ACCOUNT, Envelope.DATA, this::tradeProcess);
        server.route(P + "trade/list", Access.ACCOUNT, Envelope.DATA, this::tradeList);
    }

    // ================================================================ captcha and SMS

    /** StartCaptchaBean: a fresh challenge the second step must bring back. */
    private Object startCaptcha(Req req) {
        Store.Captcha c = new Store.Captcha();
        c.challenge = store().randomHex(16);
        c.issuedAt = store().now();
        store().captchas.put(c.challenge, c);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("success", 1);
        data.put("gt", store().seed.geetestId);
        data.put("challenge", c.challenge);
        return data;
    }

    /**
     * VerifyLoginBean: "success" once for a challenge this server issued (within 10 minutes), with
     * a validate and the seccode made from it; "fail" otherwise.
     */
    private Object verifyLogin(Req req) throws ApiError {
        String challenge = req.require("challenge");
        String validate = req.get("validate", "");
        String seccode = req.get("seccode", "");
        Store.Captcha c = store().captchas.get(challenge);
        // seccode is the validate value with "|" and a suffix after it, as the captcha hands it out
        boolean ok = c != null && !c.used && store().now() - c.issuedAt <= CAPTCHA_TTL
                && !validate.isEmpty() && seccode.startsWith(validate + "|");
        if (c != null) {
            c.used = true;
            c.passed = ok;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", ok ? "success" : "fail");
        return data;
    }

    /** VerifyBean (no fields): makes a 6-digit code for phone and type and "sends" it. */
    private Object sendSmsCode(Req req) throws ApiError {
        String phone = req.require("phone");
        String type = req.get("type", "LOGIN");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(BackendServer.CODE_BAD_PARAM, "手机号格式不正确");
        }
        Store.SmsCode s = new Store.SmsCode();
        s.phone = phone;
        s.type = type;
        s.code = store().randomDigits(6);
        s.sentAt = store().now();
        store().smsCodes.put(phone + "|" + type, s);
        store().smsLog.add(s);
        System.out.println("[sms] to " + phone + " (" + type + "): 您的验证码是" + s.code + "，"
                + store().seed.smsTtlMinutes + "分钟内有效，请勿告诉他人。");
        return BackendServer.reply("验证码已发送", new LinkedHashMap<String, Object>());
    }

    /** Uses up the code last sent to phone for type, or fails with 2001. */
    private void checkSmsCode(String phone, String type, String code) throws ApiError {
        Store.SmsCode s = store().smsCodes.get(phone + "|" + type);
        if (s == null || s.used || !s.code.equals(code)) {
            throw new ApiError(CODE_SMS, "验证码错误");
        }
        if (store().now() - s.sentAt > store().seed.smsTtlMinutes * 60_000L) {
            throw new ApiError(CODE_SMS, "验证码已过期，请重新获取");
        }
        s.used = true;
    }

    // ================================================================ login

    /** AutoLoginBean of a device (visitor) user: found again by the device identifiers. */
    private Object autoLogin(Req req) {
        String deviceKey = deviceKey(req);
        if (deviceKey == null) {
            deviceKey = req.session != null && req.session.deviceKey != null
                    ? req.session.deviceKey : "device-" + store().randomHex(8);
        }
        boolean reg = false;
        User user = store().deviceUser(deviceKey);
        if (user == null) {
            user = newDeviceUser(deviceKey);
            reg = true;
        }
        for (String key : new String[]{"imei", "imsi", "androidId", "osVesion", "model", "vendor", "screenSize", "mac"}) {
            String v = req.get(key);
            if (v != null) user.device.put(key, v);
        }
        Store.Session s = store().newSession(user, deviceKey);
        return userData(user, s.token, reg);
    }

    private User newDeviceUser(String deviceKey) {
        User user = store().newUser(Store.TYPE_DEVICE);
        user.deviceKey = deviceKey;
        user.nickName = "游客" + user.userId.substring(user.userId.length() - 4);
        return user;
    }

    /** androidId, else imei, else mac, as the device's identity; null when none was sent. */
    private static String deviceKey(Req req) {
        for (String key : new String[]{"androidId", "imei", "mac"}) {
            String v = req.get(key);
            if (v != null && !v.trim().isEmpty() && !"null".equals(v) && !"unknown".equals(v)) {
                return key + ":" + v.trim();
            }
        }
        return null;
    }

    /**
     * loginType PHONE: phone + verify (the LOGIN code); the account is created on first login.
     * loginType WEIXIN: openId (+ profile); an unknown openId needs the phone bound first (2000),
     * and the same call with phone + verify binds it.
     */
    private Object login(Req req) throws ApiError {
        String loginType = req.get("loginType", "PHONE");
        if ("WEIXIN".equals(loginType)) {
            String openId = req.require("openId");
            String phone = req.get("phone", "").trim();
            if (!phone.isEmpty()) {
                return bindWeChatWithPhone(req, openId, phone, "登录成功");
            }
            User user = store().userByOpenId(openId);
            if (user == null) {
                throw new ApiError(CODE_UNBIND_PHONE, "请先绑定手机号");
            }
            applyWeChatProfile(user, req, false);
            return login(req, user, false, "登录成功");
        }
        String phone = req.require("phone");
        checkSmsCode(phone, "LOGIN", req.require("verify"));
        User user = store().userByPhone(phone);
        boolean reg = false;
        if (user == null) {
            user = newAccount(Store.TYPE_PHONE, phone, req.get("inviteCode"));
            reg = true;
        }
        return login(req, user, reg, "登录成功");
    }

    /** Phone + code + WeChat profile: the phone's account (made if new) gets the openId. */
    private Object bindWeChatWithPhone(Req req, String openId, String phone, String msg) throws ApiError {
        checkSmsCode(phone, "LOGIN", req.require("verify"));
        User byOpenId = store().userByOpenId(openId);
        User byPhone = store().userByPhone(phone);
        if (byOpenId != null && byOpenId.phone != null && !byOpenId.phone.equals(phone)) {
            throw new ApiError(CODE_BOUND, "该微信已绑定其他手机号");
        }
        if (byPhone != null && byPhone.openId != null && !byPhone.openId.equals(openId)) {
            throw new ApiError(CODE_BOUND, "该手机号已绑定其他微信");
        }
        User user = byOpenId != null ? byOpenId : byPhone;
        boolean reg = false;
        if (user == null) {
            user = newAccount(Store.TYPE_WEIXIN, phone, req.get("inviteCode"));
            reg = true;
        }
        if (user.phone == null) {
            user.phone = phone;
        }
        user.openId = openId;
        applyWeChatProfile(user, req, true);
        return login(req, user, reg, msg);
    }

    private User newAccount(int type, String phone, String inviteCode) throws ApiError {
        User inviter = null;
        if (inviteCode != null && !inviteCode.trim().isEmpty()) {
            inviter = store().userByInviteCode(inviteCode.trim());
            if (inviter == null || inviter.isDevice()) {
                throw new ApiError(CODE_FAIL, "邀请码不存在");
            }
        }
        User user = store().newUser(type);
        user.phone = phone;
        user.nickName = "用户" + phone.substring(phone.length() - 4);
        store().notifyTemplate(user, "welcome");
        if (inviter != null) {
            user.invitedBy = inviter.userId;
            long reward = Long.parseLong(store().seed.rewards.invite);
            inviter.points += reward;
            store().notifyTemplate(inviter, "invite", maskPhone(phone), String.valueOf(reward));
        }
        return user;
    }

    /** WeChat profile fields; the nickname and avatar replace the account's when {@code force}. */
    private static void applyWeChatProfile(User user, Req req, boolean force) {
        String nick = req.get("nickName");
        String avator = req.get("avator");
        if (nick != null && !nick.isEmpty() && (force || user.nickName == null || user.nickName.isEmpty())) {
            user.nickName = nick;
        }
        if (avator != null && !avator.isEmpty() && (force || user.avator == null || user.avator.isEmpty())) {
            user.avator = avator;
        }
        try {
            if (req.get("sex") != null) user.sex = Integer.parseInt(req.get("sex").trim());
        } catch (NumberFormatException ignored) {
            // "null" or empty: keep the sex already known
        }
        if (req.get("country") != null) user.country = req.get("country");
        if (req.get("province") != null && !req.get("province").isEmpty()) user.province = req.get("province");
        if (req.get("city") != null) user.city = req.get("city");
        if (req.get("lang") != null) user.lang = req.get("lang");
    }

    /** A new session for the user, remembering the device the request came from. */
    private Object login(Req req, User user, boolean reg, String msg) {
        String deviceKey = req.session != null ? req.session.deviceKey : null;
        Store.Session s = store().newSession(user, deviceKey);
        return BackendServer.reply(msg, userData(user, s.token, reg));
    }

    /** Ends the session; the answer is the device's visitor user with a new session. */
    private Object logout(Req req) {
        store().sessions.remove(req.token);
        String deviceKey = req.session.deviceKey;
        if (deviceKey == null) {
            deviceKey = "device-" + store().randomHex(8);
        }
        User device = store().deviceUser(deviceKey);
        boolean reg = false;
        if (device == null) {
            device = newDeviceUser(deviceKey);
            reg = true;
        }
        Store.Session s = store().newSession(device, deviceKey);
        return BackendServer.reply("退出成功", userData(device, s.token, reg));
    }

    private Object userInfo(Req req) {
        return userData(req.user, req.token, false);
    }

    /**
     * bindType PHONE: a WeChat profile (openId ...) with phone + verify, as login/login WEIXIN.
     * bindType WEIXIN: the logged-in account binds the WeChat profile.
     */
    private Object accountBind(Req req) throws ApiError {
        String bindType = req.require("bindType");
        String openId = req.require("openId");
        if ("PHONE".equals(bindType)) {
            return bindWeChatWithPhone(req, openId, req.require("phone"), "绑定成功");
        }
        if (!"WEIXIN".equals(bindType)) {
            throw new ApiError(BackendServer.CODE_BAD_PARAM, "不支持的绑定类型 " + bindType);
        }
        if (req.user == null) {
            throw new ApiError(BackendServer.CODE_NO_LOGIN, req.token.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
        }
        User user = req.user;
        if (user.isDevice()) {
            throw new ApiError(BackendServer.CODE_NO_LOGIN, "请先登录");
        }
        User other = store().userByOpenId(openId);
        if (other != null && other != user) {
            throw new ApiError(CODE_BOUND, "该微信已绑定其他账号");
        }
        if (user.openId != null && !user.openId.equals(openId)) {
            throw new ApiError(CODE_BOUND, "您已绑定其他微信");
        }
        user.openId = openId;
        applyWeChatProfile(user, req, true);
        return BackendServer.reply("绑定成功", userData(user, req.token, false));
    }

    /** AutoLoginBean fields. */
    private static Map<String, Object> userData(User u, String token, boolean reg) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", u.userId);
        data.put("token", token);
        data.put("type", u.type);
        data.put("nickName", u.nickName);
        data.put("phone", u.phone == null ? "" : u.phone);
        data.put("avator", u.avator == null ? "" : u.avator);
        data.put("sex", u.sex);
        data.put("authentication", u.authentication);
        data.put("bindWeChat", u.openId != null);
        data.put("reg", reg);
        data.put("msgCount", u.unreadCount());
        return data;
    }

    static String maskPhone(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    // ================================================================ real-name check

    /** IdentityBean of the logged-in account; names and numbers shown masked. */
    private Object identityInfo(Req req) {
        return identityData(req.user);
    }

    private Map<String, Object> identityData(User u) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("identify", u.authentication == 1);
        data.put("enableIdentify", u.authentication != 1 && u.identifyAttempts < store().seed.identifyLimit);
        data.put("realName", u.realName == null ? null : maskName(u.realName));
        data.put("idNumber", u.idNumber == null ? null : maskIdNumber(u.idNumber));
        return data;
    }

    /**
     * realName + idNumber. A failed check counts an attempt and answers 9000 while attempts are
     * left; at the limit the answer is ok with identify false and enableIdentify false.
     */
    private Object identity(Req req) throws ApiError {
        User u = req.user;
        if (u.authentication == 1) {
            return BackendServer.reply("已实名认证", identityData(u));
        }
        if (u.phone == null || u.phone.isEmpty()) {
            throw new ApiError(CODE_UNBIND_PHONE, "请先绑定手机号");
        }
        int limit = store().seed.identifyLimit;
        if (u.identifyAttempts >= limit) {
            return BackendServer.reply("认证次数已达上限", identityData(u));
        }
        String realName = req.require("realName");
        String idNumber = req.require("idNumber").replace(" ", "").toUpperCase();
        u.identifyAttempts++;
        String problem = null;
        if (!realName.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
            problem = "姓名格式不正确";
        } else if (!validIdNumber(idNumber)) {
            problem = "身份证号与姓名不匹配";
        } else {
            for (User other : store().users.values()) {
                if (other != u && idNumber.equals(other.idNumber)) {
                    problem = "该身份证已被其他账号认证";
                    break;
                }
            }
        }
        if (problem != null) {
            if (u.identifyAttempts >= limit) {
                return BackendServer.reply("认证失败，次数已达上限", identityData(u));
            }
            throw new ApiError(CODE_IDENTIFY_FAILED, "认证失败：" + problem + "，还可认证" + (limit - u.identifyAttempts) + "次");
        }
        u.authentication = 1;
        u.realName = realName;
        u.idNumber = idNumber;
        store().notifyTemplate(u, "identify", maskName(realName));
        return BackendServer.reply("认证成功", identityData(u));
    }

    /** 18 characters, a real birth date, and the ISO 7064 check character of GB 11643. */
    static boolean validIdNumber(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.isAfter(LocalDate.now()) || birth.getYear() < 1900) return false;
        } catch (DateTimeParseException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return checks.charAt(sum % 11) == id.charAt(17);
    }

    static String maskName(String name) {
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) sb.append('*');
        return sb.toString();
    }

    static String maskIdNumber(String id) {
        return id.length() < 8 ? id : id.substring(0, 4) + "**********" + id.substring(id.length() - 4);
    }

    // ================================================================ notifications

    /**
     * List of MsgBean, newest first, 10 a page: lastTime "" is the first page, otherwise the
     * messages older than that gmtCreate. The returned messages count as read from then on.
     */
    private Object notifications(Req req) throws ApiError {
        String lastTime = req.get("lastTime", "").trim();
        long before = Long.MAX_VALUE;
        if (!lastTime.isEmpty()) {
            before = Store.parseTime(lastTime);
            if (before < 0) {
                throw new ApiError(BackendServer.CODE_BAD_PARAM, "lastTime 格式不正确");
            }
        }
        List<Map<String, Object>> page = new ArrayList<>();
        List<Store.Msg> messages = req.user.messages;
        for (int i = messages.size() - 1; i >= 0 && page.size() < MSG_PAGE; i--) {
            Store.Msg m = messages.get(i);
            if (m.created >= before) continue;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("title", m.title);
            data.put("gmtCreate", Store.formatTime(m.created));
            data.put("unread", m.unread);
            data.put("template", m.template);
            data.put("datas", new ArrayList<>(m.datas));
            page.add(data);
            m.unread = false;
        }
        return page;
    }

    // ================================================================ trades

    /** TradeStartBean: balance, its value today, today's rate and the tiers the balance covers. */
    private Object tradeStart(Req req) {
        User u = req.user;
        BigDecimal rate = store().todayRate();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("currentSlk", String.valueOf(u.points));
        data.put("currentValue", store().money(u.points));
        data.put("exchangeRate", rate.doubleValue());
        List<Map<String, Object>> tiers = new ArrayList<>();
        for (String limit : store().seed.tradeTiers) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("limit", limit);
            t.put("open", u.points >= Long.parseLong(limit));
            tiers.add(t);
        }
        data.put("tradeLimit", tiers);
        return data;
    }

    /** slk = a tier's limit: takes the grains, records the trade; data is the trade number. */
    private Object tradeProcess(Req req) throws ApiError {
        User u = req.user;
        String slkText = req.require("slk");
        if (!store().seed.tradeTiers.contains(slkText)) {
            throw new ApiError(CODE_FAIL, "交易档位不存在");
        }
        long slk = Long.parseLong(slkText);
        if (u.authentication != 1) {
            throw new ApiError(CODE_FAIL, "请先完成实名认证");
        }
        if (u.openId == null) {
            throw new ApiError(CODE_FAIL, "请先绑定微信");
        }
        if (u.points < slk) {
            throw new ApiError(CODE_FAIL, "谷粒余额不足");
        }
        u.points -= slk;
        Store.Trade t = new Store.Trade();
        t.tradeNo = store().nextTradeNo();
        t.slk = slk;
        t.money = store().money(slk);
        t.status = "处理中";
        t.created = store().now();
        u.trades.add(t);
        store().notifyTemplate(u, "trade", slkText, t.money);
        return BackendServer.reply("交易已发起", t.tradeNo);
    }

    /** List of TransRecordBean, newest first, 10 a page; pageNo starts at 1. */
    private Object tradeList(Req req) throws ApiError {
        int pageNo;
        try {
            pageNo = Integer.parseInt(req.get("pageNo", "1").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(BackendServer.CODE_BAD_PARAM, "pageNo 格式不正确");
        }
        if (pageNo < 1) pageNo = 1;
        List<Store.Trade> trades = req.user.trades;
        List<Map<String, Object>> page = new ArrayList<>();
        int from = (pageNo - 1) * TRADE_PAGE;
        for (int i = trades.size() - 1 - from; i >= 0 && page.size() < TRADE_PAGE; i--) {
            Store.Trade t = trades.get(i);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("slk", String.valueOf(t.slk));
            data.put("money", t.money);
            data.put("status", t.status);
            data.put("gmtCreate", Store.formatTime(t.created));
            page.add(data);
        }
        return page;
    }
}
