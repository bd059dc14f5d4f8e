// Stand-in for the app's backend: a small HTTP server (JDK com.sun.net.httpserver) on
// 127.0.0.1:8808 that serves the app/soulian/... API, the API paths of HttpManage and the
// tracker's /log/spm upload, working on in-memory state built from /server/seed.json.
// Run it alone with server.BackendServer.main, or in-process from tests with start()/stop().
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * 应用后端的替身。
 * <p>
 * 路径（去掉开头的 /）：用户组件（EasyHttp、LoginService）调的 app/soulian/... 回
 * {"code","msg","data"}（SoulianApi），HttpManage 定义的接口回 {"code","msg","result"}（FeedApi），
 * code 0 为成功，没有的路径回 HTTP 404；/log/spm 回纯文本 success。
 * <p>
 * 每个请求先验签：带 sign 请求头时，sign 必须等于 MD5(参数串 + token 请求头)，参数串为查询参数与
 * 表单字段（解码后）按名、再按值排序后以 name=value 用 & 连接（SignInterceptor 的算法）；
 * 带了非空 token 却没有 sign 的请求被拒绝。需要登录的接口再用 token 找会话：没有或失效回 1001。
 * <p>
 * 测试用：{@link #start()} 起服务（同一进程只起一个），{@link #reset()} 换成全新的状态，
 * {@link #stop()} 关闭；读状态用 lastSmsCode、spmRecords、userByPhone、points 等。
 */
public class BackendServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8808;

    /** 未登录或会话失效 */
    public static final int CODE_NO_LOGIN = 1001;
    /** 验签失败 */
    public static final int CODE_BAD_SIGN = 1002;
    /** 缺少参数或参数不对 */
    public static final int CODE_BAD_PARAM = 1003;
    /** 路径不存在（HTTP 404） */
    public static final int CODE_NOT_FOUND = 1004;

    private static BackendServer running;

    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<>();
    private Store store;

    /** 接口需要的登录状态 */
    enum Access {
        /** 不需要 token（有有效 token 时仍识别出用户） */
        OPEN,
        /** 任何会话，包括设备登录（游客） */
        USER,
        /** 账号登录（手机号或微信），设备登录不行 */
        ACCOUNT
    }

    /** 返回格式：app/soulian 用 data，HttpManage 的接口用 result */
    enum Envelope {
        DATA, RESULT
    }

    interface Handler {
        Object handle(Req req) throws ApiError;
    }

    static final class Route {
        final Access access;
        final Envelope envelope;
        final Handler handler;

        Route(Access access, Envelope envelope, Handler handler) {
            this.access = access;
            this.envelope = envelope;
            this.handler = handler;
        }
    }

    /** 业务失败：code 和 msg 原样回给客户端 */
    static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** 一次请求：参数（查询参数和表单字段合在一起）、请求头和会话 */
    static final class Req {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final List<String[]> pairs = new ArrayList<>();
        Headers headers;
        String token = "";
        Store.Session session;
        Store.User user;

        String get(String name) {
            return params.get(name);
        }

        String get(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v;
        }

        String require(String name) throws ApiError {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiError(CODE_BAD_PARAM, "缺少参数 " + name);
            }
            return v.trim();
        }
    }

    private BackendServer(int port) throws IOException {
        store = new Store(Seed.load());
        http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        new SoulianApi(this).register();
        new FeedApi(this).register();
    }

    // ================================================================ life cycle (tests, main)

    /** Starts the server on 127.0.0.1:8808, or returns the one already running in this process. */
    public static synchronized BackendServer start() throws IOException {
        return start(PORT);
    }

    /** Starts the server on 127.0.0.1:{@code port}, or returns the one already running. */
    public static synchronized BackendServer start(int port) throws IOException {
        if (running == null) {
            BackendServer server = new BackendServer(port);
            server.http.start();
            running = server;
        }
        return running;
    }

    /** Stops the running server, if any. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /** The running server, or null. */
    public static synchronized BackendServer current() {
        return running;
    }

    /** Drops all state and starts again from the seed data. */
    public void reset() {
        Store fresh = new Store(Seed.load());
        synchronized (this) {
            store = fresh;
        }
    }

    /** Optional argument: the port (8808 when none is given). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("backend server listening on http://" + HOST + ":" + port + "/");
    }

    // ================================================================ reads for tests

    /** Runs {@code reader} on the state under the server's lock. */
    public synchronized <T> T read(Function<Store, T> reader) {
        return reader.apply(store);
    }

    /** The last SMS code sent to {@code phone} (any type), or null. */
    public synchronized String lastSmsCode(String phone) {
        for (int i = store.smsLog.size() - 1; i >= 0; i--) {
            Store.SmsCode s = store.smsLog.get(i);
            if (s.phone.equals(phone)) return s.code;
        }
        return null;
    }

    /** The last SMS code of {@code type} (e.g. LOGIN) sent to {@code phone}, or null. */
    public synchronized String lastSmsCode(String phone, String type) {
        Store.SmsCode s = store.smsCodes.get(phone + "|" + type);
        return s == null ? null : s.code;
    }

    /** Copies of the parameters of every event /log/spm received, in order. */
    public synchronized List<Map<String, String>> spmRecords() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> m : store.spmRecords) copy.add(new LinkedHashMap<>(m));
        return copy;
    }

    public synchronized List<Store.User> users() {
        return new ArrayList<>(store.users.values());
    }

    public synchronized Store.User user(String userId) {
        return store.users.get(userId);
    }

    public synchronized Store.User userByPhone(String phone) {
        return store.userByPhone(phone);
    }

    public synchronized Store.User userByOpenId(String openId) {
        return store.userByOpenId(openId);
    }

    /** The user a token belongs to, or null when the token is unknown or logged out. */
    public synchronized Store.User userByToken(String token) {
        Store.Session s = store.sessions.get(token);
        return s == null ? null : store.users.get(s.userId);
    }

    /** Points (grains) balance of a user; -1 for an unknown user. */
    public synchronized long points(String userId) {
        Store.User u = store.users.get(userId);
        return u == null ? -1 : u.points;
    }

    /** Adds (or with a negative value takes) points, as the mining side of the backend would. */
    public synchronized void addPoints(String userId, long points) {
        store.users.get(userId).points += points;
    }

    /** Sends a message to a user's message centre, as the operators' console would. */
    public synchronized void addNotification(String userId, String title, String template, String... coloredData) {
        Store.User u = store.users.get(userId);
        List<Map<String, String>> datas = new ArrayList<>();
        for (String d : coloredData) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("data", d);
            m.put("color", "#FF6A3D");
            datas.add(m);
        }
        store.notify(u, title, template, datas);
    }

    public synchronized List<Store.Report> reports() {
        return new ArrayList<>(store.reports);
    }

    /** Moves the server's clock forward (e.g. a day, for the daily sign-in and tasks). */
    public synchronized void advanceTime(long millis) {
        store.advanceTime(millis);
    }

    // ================================================================ routing

    void route(String path, Access access, Envelope envelope, Handler handler) {
        routes.put(path, new Route(access, envelope, handler));
    }

    Store store() {
        return store;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = normalize(exchange.getRequestURI().getPath());
            Req req = new Req();
            req.method = exchange.getRequestMethod();
            req.path = path;
            req.headers = exchange.getRequestHeaders();
            readParams(exchange, req);

            if ("log/spm".equals(path)) {
                synchronized (this) {
                    store.spmRecords.add(new LinkedHashMap<>(req.params));
                }
                System.out.println("[tracker] " + req.params);
                send(exchange, 200, "text/plain; charset=utf-8", "success");
                return;
            }

            Route route = routes.get(path);
            Envelope envelope = route != null ? route.envelope
                    : path.startsWith("app/soulian/") ? Envelope.DATA : Envelope.RESULT;
            Map<String, Object> body = new LinkedHashMap<>();
            int status = 200;
            try {
                if (route == null) {
                    status = 404;
                    throw new ApiError(CODE_NOT_FOUND, "接口不存在: " + path);
                }
                Object data;
                synchronized (this) {
                    authenticate(req, route.access);
                    data = route.handler.handle(req);
                }
                String msg = "success";
                if (data instanceof Reply) {
                    msg = ((Reply) data).msg;
                    data = ((Reply) data).data;
                }
                body.put("code", 0);
                body.put("msg", msg);
                body.put(envelope == Envelope.DATA ? "data" : "result", data);
            } catch (ApiError e) {
                body.put("code", e.code);
                body.put("msg", e.getMessage());
                body.put(envelope == Envelope.DATA ? "data" : "result", null);
            }
            String json = gson.toJson(body);
            System.out.println("[backend] " + req.method + " /" + path + " " + req.params + " -> " + json);
            send(exchange, status, "application/json; charset=utf-8", json);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", "server error: " + e);
        } finally {
            exchange.close();
        }
    }

    /** A successful answer with its own msg. */
    static final class Reply {
        final String msg;
        final Object data;

        Reply(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    static Reply reply(String msg, Object data) {
        return new Reply(msg, data);
    }

    private static String normalize(String path) {
        String p = path == null ? "" : path.replaceAll("/+", "/");
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    /** Checks the sign header, then finds the session the token header names. */
    private void authenticate(Req req, Access access) throws ApiError {
        String token = req.headers.getFirst("token");
        String sign = req.headers.getFirst("sign");
        req.token = token == null ? "" : token.trim();
        if (sign != null) {
            if (!sign.equalsIgnoreCase(sign(req.pairs, req.token))) {
                throw new ApiError(CODE_BAD_SIGN, "签名错误");
            }
        } else if (!req.token.isEmpty()) {
            throw new ApiError(CODE_BAD_SIGN, "缺少签名");
        }
        if (!req.token.isEmpty()) {
            Store.Session s = store.sessions.get(req.token);
            if (s != null) {
                req.session = s;
                req.user = store.users.get(s.userId);
            }
        }
        if (access == Access.OPEN) {
            return;
        }
        if (req.user == null) {
            throw new ApiError(CODE_NO_LOGIN, req.token.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
        }
        if (access == Access.ACCOUNT && req.user.isDevice()) {
            throw new ApiError(CODE_NO_LOGIN, "请先登录");
        }
    }

    /** SignInterceptor's sign: MD5 of the sorted name=value pairs joined with & plus the token. */
    static String sign(List<String[]> pairs, String token) {
        List<String[]> sorted = new ArrayList<>(pairs);
        Collections.sort(sorted, (a, b) -> {
            int c = a[0].compareTo(b[0]);
            return c != 0 ? c : a[1].compareTo(b[1]);
        });
        StringBuilder sb = new StringBuilder();
        for (String[] p : sorted) {
            if (sb.length() > 0) sb.append('&');
            sb.append(p[0]).append('=').append(p[1]);
        }
        sb.append(token);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query string and form-encoded body, decoded; a body field wins over a query parameter. */
    private static void readParams(HttpExchange exchange, Req req) throws IOException {
        addPairs(exchange.getRequestURI().getRawQuery(), req);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0 && (contentType == null || contentType.toLowerCase().startsWith("application/x-www-form-urlencoded"))) {
            addPairs(new String(body, StandardCharsets.UTF_8), req);
        }
    }

    private static void addPairs(String raw, Req req) {
        if (raw == null || raw.isEmpty()) return;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String name = decode(eq < 0 ? part : part.substring(0, eq));
            String value = eq < 0 ? "" : decode(part.substring(eq + 1));
            req.pairs.add(new String[]{name, value});
            req.params.put(name, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            // A value that is not valid percent-encoding is kept as it came.
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
