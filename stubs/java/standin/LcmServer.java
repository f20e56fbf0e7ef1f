/*
 * Stands in for the LCM server: the server of the login/store SDK com.sydelix.lcm (store type at
 * init, sessions, account links, user ids, set-extra and track data, the bank: bundles, orders,
 * notify, balance, recovery; announcements, the agreement, push tokens, the phone code and the
 * update download). The real server can't be had here.
 *
 * A small JDK HTTP server on 127.0.0.1 (port 18080 by default, the port of the app's setting
 * res/values/lcm_hosts.xml). All state is in memory; every answer is computed from the request and
 * that state. The access token is read from "Authorization: Bearer <token>". Error answers carry
 * {"message": ...} as the SDK's Utils.getErrorMsgFromVolleyError reads it.
 *
 * Billing: orders are never paid. notify answers the order's state, "0201" (paid by the client,
 * not credited) for a client success, unless test code sets paidForTests.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves each request by parsing its path, query, bearer token and JSON body into a Request, then
 * dispatching it by method and path while holding the instance's lock, so route handlers and the
 * synchronized test helpers never run at once; a thrown HttpError becomes its own status with a
 * {"message"} body, any other exception becomes a 500, and a byte[] answer is sent with the apk
 * content type. Sessions map random tokens to lids, and accounts, keyed by login method plus store
 * user id, hold the lids one login can reach and the lid it lands on. Loading, switching and
 * resetting all go through moveTo, which drops the old token and issues a new one for the target
 * lid. Orders made by createOrder are settled by notify, repay and recovery through settle, which
 * leaves a paid state unchanged once it is set. The static hooks act on the server that start()
 * created most recently.
 */
public class LcmServer {
    public static final int DEFAULT_PORT = 18080;
    /** The key LCMSDK.setTrackData signs track data with. */
    static final String TRACK_API_KEY = "YOUR_TRACK_API_KEY";
    static final long PHONE_CODE_INTERVAL_MS = 60_000;

    /** Billing switch: only test code sets it, to have a client-reported success settled as paid. */
    public static volatile boolean paidForTests = false;

    // ---- settings a test may change --------------------------------------------------------
    /** Social types that link info offers. */
    public final List<String> socialTypes = new ArrayList<>(Arrays.asList("wechat", "cellphone", "oneTimeCode"));
    /** Ad providers named in the store-type answer ({advType, advParams}). */
    public JsonArray advs = new JsonArray();
    public int linkLoadFront = 0;
    public int isMigration = 0;
    public int repayFlag = 0;
    /** 0: no agreement; otherwise the version store type announces and /agreement serves. */
    public int agreementVersion = 1;
    public String agreementContent = "（用户协议正文的占位文字 / placeholder for the agreement text）";
    /** Announcement sent with the store type (before login), or null. */
    public JsonObject beforeLoginAnnouncement = null;
    /** Announcements /announcement chooses from (after login). */
    public final List<JsonObject> announcements = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** When set, an app whose appVersion is lower gets forceUpdate in the store-type answer. */
    public String updateVersion = null;
    public boolean updateCanSkip = true;
    /** 0 market, 1 download (served from updateApk at /update/...), 2 web page (updateUrl). */
    public int updateUrlType = 1;
    public String updateUrl = null;
    public byte[] updateApk = null;
    public String updateDescription = "发现新版本，请更新。";
    /** When true, createSession asks for an activation code (HTTP 410) until one of activationCodes is sent. */
    public boolean requireActivation = false;
    public final Set<String> activationCodes = Collections.synchronizedSet(new HashSet<String>());
    /** Bank switches: createOrder answers 410 (payment off) while set. */
    public boolean paymentOff = false;
    public int pollTimes = 3;
    /** Seconds between notify polls. */
    public int pollInterval = 1;
    public String currency;

    // ---- records tests can read ------------------------------------------------------------
    public final List<JsonObject> extraRecords = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final List<JsonObject> trackDataRecords = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final List<JsonObject> bankTrackRecords = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final List<JsonObject> recoveryRecords = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final List<JsonObject> uploadTokenRecords = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Last code sent to each phone number (the stand-in sends no SMS; it prints each on standard output). */
    public final Map<String, String> phoneCodes = Collections.synchronizedMap(new HashMap<String, String>());

    // ---- state -----------------------------------------------------------------------------
    /** One lid (LCM user). */
    public static class User {
        public final long lid;
        public final String accountKey;
        public final String storeType;
        public final String storeUserId;
        public final long createdAt = System.currentTimeMillis();
        public int paidBalance;
        public int freeBalance;
        /** 0 none, 1 frozen for a time, 2 frozen for good. */
        public int frozen;
        /** createOrder answers 406 (purchase intercepted) while set. */
        public boolean purchaseBlocked;
        /** createOrder answers lidWhite 1 while set. */
        public boolean white;
        String oneTimeCode;
        /** social type to {account, info}. */
        final Map<String, String[]> links = new LinkedHashMap<>();

        User(long lid, String accountKey, String storeType, String storeUserId) {
            this.lid = lid;
            this.accountKey = accountKey;
            this.storeType = storeType;
            this.storeUserId = storeUserId;
        }
    }

    /** A store account (login method + store user): its lids and the one it logs in to. */
    static class Account {
        final List<Long> lids = new ArrayList<>();
        long current;
    }

    static class Session {
        final String token;
        long lid;
        boolean occupied;
        String lastAction;
        JsonObject capability;

        Session(String token, long lid) {
            this.token = token;
            this.lid = lid;
        }
    }

    static class Order {
        final String transactionId;
        final long lid;
        final JsonObject bundle;
        final int quantity;
        final String memo;
        final JsonObject purchaseInfo;
        /** server state: "200" paid, "201" not credited, "202" cancelled, "203" failed; null while no notify came. */
        String state;
        JsonElement payInfo;

        Order(String transactionId, long lid, JsonObject bundle, int quantity, String memo, JsonObject purchaseInfo) {
            this.transactionId = transactionId;
            this.lid = lid;
            this.bundle = bundle;
            this.quantity = quantity;
            this.memo = memo;
            this.purchaseInfo = purchaseInfo;
        }
    }

    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> activatedAccounts = new HashSet<>();
    private final Map<String, Long> phoneCodeSentAt = new HashMap<>();
    private final JsonArray bundles;
    private final Random random = new Random();
    private long nextLid = 100001;
    private long nextOrder = 1;

    private final HttpServer server;
    private final ExecutorService executor;

    private LcmServer(int port) throws IOException {
        JsonObject data = JsonParser.parseString(loadBundles()).getAsJsonObject();
        bundles = data.getAsJsonArray("bundles");
        currency = data.has("currency") ? data.get("currency").getAsString() : "CNY";
        JsonObject announcement = new JsonObject();
        announcement.addProperty("announcementId", 1);
        JsonObject layout = new JsonObject();
        layout.addProperty("title", "公告");
        layout.addProperty("content", "欢迎来到游戏！");
        announcement.addProperty("layoutJson", layout.toString());
        announcement.addProperty("startTime", System.currentTimeMillis() - 86_400_000L);
        announcement.addProperty("endTime", System.currentTimeMillis() + 30 * 86_400_000L);
        announcement.addProperty("canSkip", 1);
        announcements.add(announcement);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "lcm-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static LcmServer start(int port) throws IOException {
        LcmServer s = new LcmServer(port);
        s.server.start();
        current = s;
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        LcmServer s = start(port);
        System.out.println("LCM server stand-in on http://127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }

    // ---- state helpers for tests -----------------------------------------------------------

    public synchronized User user(long lid) {
        return users.get(lid);
    }

    /** 0 none, 1 frozen for a time, 2 frozen for good: createSession and updateSession answer 409. */
    public synchronized void setFrozen(long lid, int level) {
        users.get(lid).frozen = level;
    }

    /** As if the user logged in on another device: the sessions open now answer 403 on update. */
    public synchronized void occupy(long lid) {
        for (Session s : sessions.values()) {
            if (s.lid == lid) {
                s.occupied = true;
            }
        }
    }

    // ---- flows around login: static hooks for tests on the server last started ----

    private static volatile LcmServer current;
    /** The queries of the store-type requests (one per LCMSDK.init), oldest first. */
    public final List<Map<String, String>> storeTypeRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    volatile boolean agreementUnavailable;
    volatile boolean updateAsPatch;

    /** The server start() last started. */
    public static LcmServer current() {
        return current;
    }

    /** A before-login announcement that init's store-type answer carries (title null: none). */
    public static void announceBeforeLogin(String title, String content, boolean canSkip) {
        if (title == null) {
            current.beforeLoginAnnouncement = null;
            return;
        }
        JsonObject layout = new JsonObject();
        layout.addProperty("title", title);
        layout.addProperty("content", content);
        JsonObject a = new JsonObject();
        a.addProperty("announcementId", 100 + current.announcements.size());
        a.addProperty("layoutJson", layout.toString());
        a.addProperty("startTime", 0);
        a.addProperty("endTime", 0);
        a.addProperty("canSkip", canSkip ? 1 : 0);
        current.beforeLoginAnnouncement = a;
    }

    /** The agreement version init announces and /agreement serves with the placeholder text (0: none). */
    public static void setAgreementVersion(int version) {
        current.agreementVersion = version;
    }

    /** While set, /agreement answers 503: the agreement can't be fetched. */
    public static void setAgreementUnavailable(boolean unavailable) {
        current.agreementUnavailable = unavailable;
    }

    /** A forced update to a version: an app below it gets it; the apk given is served from here (urlType 1). */
    public static void offerUpdate(String version, boolean canSkip, byte[] apk) {
        current.updateVersion = version;
        current.updateCanSkip = canSkip;
        current.updateUrlType = 1;
        current.updateApk = apk;
        current.updateAsPatch = false;
    }

    /** As offerUpdate, with a patch (BSDIFF40) offered beside the apk. */
    public static void offerPatchUpdate(String version, byte[] apk) {
        offerUpdate(version, false, apk);
        current.updateAsPatch = true;
    }

    /**
     * A BSDIFF40 patch that gives newData from any old file: one control entry that copies
     * nothing from the old file and takes all of newData from the extra block.
     */
    static byte[] bsdiffPatch(byte[] newData) {
        try {
            byte[] ctrl = bzip2(concat(offt(0), offt(newData.length), offt(0)));
            byte[] diff = bzip2(new byte[0]);
            byte[] extra = bzip2(newData);
            return concat("BSDIFF40".getBytes(StandardCharsets.US_ASCII), offt(ctrl.length), offt(diff.length),
                    offt(newData.length), ctrl, diff, extra);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** bsdiff's 8-byte little-endian integer (sign in the top bit). */
    private static byte[] offt(long v) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (Math.abs(v) >>> (8 * i));
        }
        if (v < 0) {
            b[7] |= (byte) 0x80;
        }
        return b;
    }

    private static byte[] bzip2(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream bz =
                     new org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream(out)) {
            bz.write(data);
        }
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    /** createSession asks for an activation code (HTTP 410) from now on; the code returned is accepted once. */
    public static String requireActivationCode() {
        String code = String.format("%06d", current.random.nextInt(1_000_000));
        current.requireActivation = true;
        current.activationCodes.add(code);
        return code;
    }

    /** Freezes a user (1 for a time, 2 for good, 0 lifts it): its sessions answer 409. */
    public static void freezeUser(long lid, int level) {
        current.setFrozen(lid, level);
    }

    /** The user logs in on another device: its open sessions answer 403 on update. */
    public static void occupyUser(long lid) {
        current.occupy(lid);
    }

    // ---- links and loads -----------------------------------------------------------

    /** Another player: the user a first login of that store user makes (as createSession does); its lid. */
    public synchronized long newPlayer(String loginMethod, String storeUserId) {
        String accountKey = loginMethod + ":" + storeUserId;
        Account account = new Account();
        User u = newUser(accountKey, "LCM_A_CN", storeUserId);
        account.lids.add(u.lid);
        account.current = u.lid;
        accounts.put(accountKey, account);
        return u.lid;
    }

    /** The one-time code link info shows the user; another player loads the user with it. */
    public synchronized String oneTimeCodeOf(long lid) {
        return oneTimeCode(users.get(lid));
    }

    /** A social account linked to the user from elsewhere (another device or the account screen). */
    public synchronized void linkElsewhere(long lid, String socialType, String account) {
        users.get(lid).links.put(socialType, new String[]{account, null});
    }

    /** The social account linked to the user for the type, or null. */
    public synchronized String linkedAccount(long lid, String socialType) {
        String[] link = users.get(lid).links.get(socialType);
        return link == null ? null : link[0];
    }

    // ---- HTTP ------------------------------------------------------------------------------

    static class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class Request {
        String method;
        String path;
        String host;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        String token;

        String q(String name) {
            return query.get(name);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Request req = parse(ex);
            Object answer;
            synchronized (this) {
                answer = route(req);
            }
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = "application/vnd.android.package-archive";
            } else {
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            status = e.status;
            JsonObject err = new JsonObject();
            err.addProperty("message", e.getMessage());
            out = err.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            JsonObject err = new JsonObject();
            err.addProperty("message", "server error: " + e);
            out = err.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Request parse(HttpExchange ex) throws IOException, HttpError {
        Request req = new Request();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getRawPath();
        req.host = ex.getRequestHeaders().getFirst("Host");
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                req.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            req.token = auth.substring("Bearer ".length()).trim();
        }
        byte[] raw = readAll(ex.getRequestBody());
        if (raw.length > 0) {
            try {
                JsonElement el = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (el.isJsonObject()) {
                    req.body = el.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                throw new HttpError(400, "body is not JSON");
            }
        }
        return req;
    }

    private Object route(Request r) throws HttpError {
        String p = r.path;
        boolean get = "GET".equals(r.method);
        boolean post = "POST".equals(r.method);
        if (get && p.equals("/auth/storetype")) { storeTypeRequests.add(r.query); return storeType(r); }
        if (post && p.equals("/auth/session")) return createSession(r);
        if (post && p.equals("/auth/session/update")) return updateSession(r);
        if (get && p.equals("/auth/link/info")) return linkInfo(r);
        if (post && p.equals("/auth/link")) return link(r);
        if (post && p.equals("/auth/unlink")) return unlink(r);
        if (post && p.equals("/auth/load")) return load(r);
        if (post && p.equals("/auth/linkorload")) return linkOrLoad(r);
        if (get && p.equals("/auth/lids")) return lids(r);
        if (post && p.equals("/auth/user/reset")) return resetUser(r);
        if (post && p.equals("/auth/user/switch")) return switchUser(r);
        if (post && p.equals("/auth/extra")) return setExtra(r);
        if (post && p.equals("/auth/phone/code")) return phoneCode(r);
        if (post && p.startsWith("/track/data/")) return trackData(r);
        if (get && p.equals("/announcement")) return announcement(r);
        if (get && p.equals("/agreement")) return agreement(r);
        if (post && p.equals("/push/token")) return uploadToken(r);
        if (get && p.equals("/bank/bundles")) return bundleList(r);
        if (post && p.equals("/bank/order")) return createOrder(r);
        if (post && p.equals("/bank/notify")) return notifyOrder(r);
        if (post && p.equals("/bank/repay")) return repay(r);
        if (get && p.startsWith("/bank/balance/")) return balance(r);
        if (post && p.equals("/bank/recovery")) return recovery(r);
        if (post && p.equals("/bank/track")) return bankTrack(r);
        if (post && p.equals("/bank/purchaseinfo")) return purchaseInfo(r);
        if (get && p.startsWith("/update/")) return updateFile(r);
        throw new HttpError(404, "no such path: " + r.method + " " + p);
    }

    // ---- auth ------------------------------------------------------------------------------

    private JsonObject storeType(Request r) throws HttpError {
        String productId = r.q("productId");
        if (productId == null || productId.isEmpty() || "null".equals(productId)) {
            throw new HttpError(400, "productId is required");
        }
        String storeType = r.q("storeType");
        if (storeType == null || storeType.isEmpty()) {
            storeType = "LCM_A_CN";
        }
        JsonObject o = new JsonObject();
        o.addProperty("productId", productId);
        o.addProperty("storeType", storeType);
        o.addProperty("apiProvider", apiProvider(storeType));
        o.add("advs", advs);
        o.addProperty("linkLoadFront", linkLoadFront);
        o.addProperty("agreementVersion", agreementVersion);
        o.addProperty("isMigration", isMigration);
        o.addProperty("repayFlag", repayFlag);
        if (beforeLoginAnnouncement != null) {
            o.add("announcement", beforeLoginAnnouncement);
        }
        String appVersion = r.q("appVersion");
        if (updateVersion != null && appVersion != null && compareVersions(appVersion, updateVersion) < 0) {
            JsonObject u = new JsonObject();
            u.addProperty("targetAppVersion", updateVersion);
            u.addProperty("canSkip", updateCanSkip);
            u.addProperty("urlType", updateUrlType);
            u.addProperty("description", updateDescription);
            if (updateUrlType == 1 && updateApk != null) {
                u.addProperty("downloadUrl", "http://" + r.host + "/update/app-" + updateVersion + ".apk");
                u.addProperty("fileMd5", md5Hex(updateApk));
            } else {
                u.addProperty("downloadUrl", updateUrl == null ? "" : updateUrl);
                u.addProperty("fileMd5", "");
            }
            boolean patch = updateAsPatch && updateUrlType == 1 && updateApk != null;
            u.addProperty("patchUrl", patch ? "http://" + r.host + "/update/app-" + updateVersion + ".patch" : "");
            u.addProperty("patchMd5", patch ? md5Hex(bsdiffPatch(updateApk)) : "");
            o.add("forceUpdate", u);
        }
        return o;
    }

    /** The store types StoreProvider knows are api providers themselves; a channel's own store type goes to the CN alliance. */
    private static String apiProvider(String storeType) {
        List<String> known = Arrays.asList("DEFAULT_STORE_TYPE", "GOOGLE", "FRIDAY", "SAMSUNG", "ZHIFANDI",
                "LCM_A_CN", "LCM_A_KR", "LCM_A_TW");
        return known.contains(storeType) ? storeType : "LCM_A_CN";
    }

    private JsonObject createSession(Request r) throws HttpError {
        JsonObject credential = objectOrText(r.body.get("credential"));
        if (credential == null) {
            throw new HttpError(400, "credential is required");
        }
        JsonObject capability = r.body.has("capability") && r.body.get("capability").isJsonObject()
                ? r.body.getAsJsonObject("capability") : new JsonObject();
        String loginMethod = str(credential, "loginMethod");
        JsonObject inner = objectOrText(credential.get("credential"));
        if (inner == null) {
            inner = new JsonObject();
        }
        String storeUserId = null;
        for (String k : new String[]{"uid", "userId", "user_id", "openId", "openid", "appId"}) {
            if (str(inner, k) != null) {
                storeUserId = str(inner, k);
                break;
            }
        }
        if (storeUserId == null) {
            storeUserId = inner.toString();
        }
        String storeType = str(capability, "storeType");
        if (storeType == null) {
            storeType = "LCM_A_CN";
        }
        String accountKey = (loginMethod == null ? "" : loginMethod) + ":" + storeUserId;

        if (requireActivation && !activatedAccounts.contains(accountKey)) {
            String code = str(capability, "activeCodeM");
            if (code != null && activationCodes.remove(code)) {
                activatedAccounts.add(accountKey);
            } else {
                JsonObject layout = new JsonObject();
                layout.addProperty("title", "激活");
                layout.addProperty("content", "请输入激活码");
                JsonObject m = new JsonObject();
                m.addProperty("err_msg", code == null ? "activation code required" : "activation code invalid");
                m.addProperty("layout_json", layout.toString());
                throw new HttpError(410, m.toString());
            }
        }

        Account account = accounts.get(accountKey);
        if (account == null) {
            account = new Account();
            User u = newUser(accountKey, storeType, storeUserId);
            account.lids.add(u.lid);
            account.current = u.lid;
            accounts.put(accountKey, account);
        }
        User user = users.get(account.current);
        checkFrozen(user);
        // A newer session of the same lid takes its place: the older ones answer 403 from now on.
        occupy(user.lid);
        Session s = newSession(user.lid);
        s.capability = capability;
        return sessionAnswer(s);
    }

    private JsonObject updateSession(Request r) throws HttpError {
        Session s = session(r);
        if (s.occupied) {
            throw new HttpError(403, "session occupied by another login");
        }
        User user = users.get(s.lid);
        checkFrozen(user);
        s.lastAction = str(r.body, "action");
        return sessionAnswer(s);
    }

    private void checkFrozen(User user) throws HttpError {
        if (user.frozen == 1) {
            throw new HttpError(409, "0");
        }
        if (user.frozen == 2) {
            throw new HttpError(409, "1");
        }
    }

    private JsonObject sessionAnswer(Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", s.token);
        o.add("userInfo", userInfo(users.get(s.lid)));
        return o;
    }

    private User newUser(String accountKey, String storeType, String storeUserId) {
        User u = new User(nextLid++, accountKey, storeType, storeUserId);
        users.put(u.lid, u);
        return u;
    }

    private Session newSession(long lid) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), lid);
        sessions.put(s.token, s);
        return s;
    }

    private Session session(Request r) throws HttpError {
        Session s = r.token == null ? null : sessions.get(r.token);
        if (s == null) {
            throw new HttpError(401, "invalid access token");
        }
        return s;
    }

    private JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("lid", u.lid);
        JsonObject sa = new JsonObject();
        sa.addProperty("storeType", u.storeType);
        sa.addProperty("storeUserId", u.storeUserId);
        o.add("storeAccount", sa);
        o.addProperty("status", u.frozen);
        o.addProperty("createdAt", u.createdAt);
        return o;
    }

    private String oneTimeCode(User u) {
        if (u.oneTimeCode == null) {
            u.oneTimeCode = String.format("%08d", random.nextInt(100_000_000));
        }
        return u.oneTimeCode;
    }

    private JsonObject linkInfo(Request r) throws HttpError {
        User u = users.get(session(r).lid);
        JsonArray list = new JsonArray();
        for (String type : socialTypes) {
            JsonObject e = new JsonObject();
            e.addProperty("social_type", type);
            String[] link = u.links.get(type);
            if ("oneTimeCode".equals(type)) {
                e.addProperty("social_account", oneTimeCode(u));
                e.addProperty("linked", false);
            } else {
                e.addProperty("social_account", link == null ? "" : link[0]);
                e.addProperty("linked", link != null);
                if (link != null && link[1] != null) {
                    e.add("social_info", JsonParser.parseString(link[1]));
                }
            }
            list.add(e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("lid", u.lid);
        o.add("socialInfos", list);
        return o;
    }

    /** The lid a social account is linked to (or whose one-time code it is), or null. */
    private User owner(String type, String account) {
        for (User u : users.values()) {
            if ("oneTimeCode".equals(type)) {
                if (account.equals(u.oneTimeCode)) {
                    return u;
                }
            } else {
                String[] link = u.links.get(type);
                if (link != null && link[0].equals(account)) {
                    return u;
                }
            }
        }
        return null;
    }

    private String[] socialParams(Request r, boolean needAccount) throws HttpError {
        String type = str(r.body, "social_type");
        String account = str(r.body, "social_account");
        if (type == null || (needAccount && (account == null || account.isEmpty()))) {
            throw new HttpError(400, "social_type and social_account are required");
        }
        if (!socialTypes.contains(type)) {
            throw new HttpError(400, "unknown social_type: " + type);
        }
        JsonObject info = objectOrText(r.body.get("social_info"));
        return new String[]{type, account, info == null ? null : info.toString()};
    }

    /** A cellphone link must carry the code /auth/phone/code sent to that number. */
    private void checkPhoneCode(String[] p) throws HttpError {
        if (!"cellphone".equals(p[0])) {
            return;
        }
        String given = null;
        if (p[2] != null) {
            given = str(JsonParser.parseString(p[2]).getAsJsonObject(), "phone_verify_code");
        }
        String sent = phoneCodes.get(p[1]);
        if (sent == null || !sent.equals(given)) {
            throw new HttpError(400, "wrong verification code");
        }
        phoneCodes.remove(p[1]);
    }

    private JsonObject doLink(User u, String[] p) throws HttpError {
        if ("oneTimeCode".equals(p[0])) {
            throw new HttpError(400, "oneTimeCode can only be loaded");
        }
        User other = owner(p[0], p[1]);
        if (other != null && other != u) {
            throw new HttpError(409, "social account already linked to lid " + other.lid);
        }
        String[] mine = u.links.get(p[0]);
        if (mine != null && !mine[0].equals(p[1])) {
            throw new HttpError(409, p[0] + " already linked to another account");
        }
        checkPhoneCode(p);
        u.links.put(p[0], new String[]{p[1], p[2]});
        JsonObject o = new JsonObject();
        o.addProperty("social_type", p[0]);
        o.addProperty("social_account", p[1]);
        o.addProperty("lid", u.lid);
        return o;
    }

    private JsonObject link(Request r) throws HttpError {
        return doLink(users.get(session(r).lid), socialParams(r, true));
    }

    private JsonObject unlink(Request r) throws HttpError {
        User u = users.get(session(r).lid);
        String[] p = socialParams(r, false);
        if (u.links.remove(p[0]) == null) {
            throw new HttpError(404, p[0] + " is not linked");
        }
        JsonObject o = new JsonObject();
        o.addProperty("social_type", p[0]);
        o.addProperty("lid", u.lid);
        return o;
    }

    /** Moves the session (and its store account) to another lid: before/after and a new token. */
    private JsonObject moveTo(Session s, User target) {
        User before = users.get(s.lid);
        sessions.remove(s.token);
        Account account = accounts.get(before.accountKey);
        if (account != null) {
            if (!account.lids.contains(target.lid)) {
                account.lids.add(target.lid);
            }
            account.current = target.lid;
        }
        Session next = newSession(target.lid);
        next.capability = s.capability;
        JsonObject o = new JsonObject();
        o.add("userInfoBefore", userInfo(before));
        o.add("userInfoAfter", userInfo(target));
        o.addProperty("accessToken", next.token);
        return o;
    }

    private JsonObject doLoad(Session s, String[] p) throws HttpError {
        User target = owner(p[0], p[1]);
        if (target == null) {
            throw new HttpError(404, "no lid linked to this " + p[0] + " account");
        }
        checkFrozen(target);
        if ("oneTimeCode".equals(p[0])) {
            target.oneTimeCode = null;
        }
        JsonObject o = moveTo(s, target);
        o.addProperty("social_type", p[0]);
        o.addProperty("social_account", p[1]);
        return o;
    }

    private JsonObject load(Request r) throws HttpError {
        return doLoad(session(r), socialParams(r, true));
    }

    private JsonObject linkOrLoad(Request r) throws HttpError {
        Session s = session(r);
        User u = users.get(s.lid);
        String[] p = socialParams(r, true);
        User other = owner(p[0], p[1]);
        if (other != null && other != u) {
            JsonObject o = doLoad(s, p);
            o.addProperty("action", "load");
            return o;
        }
        doLink(u, p);
        JsonObject o = new JsonObject();
        o.addProperty("action", "link");
        o.addProperty("social_type", p[0]);
        o.addProperty("social_account", p[1]);
        o.add("userInfoBefore", userInfo(u));
        o.add("userInfoAfter", userInfo(u));
        o.addProperty("accessToken", s.token);
        return o;
    }

    private JsonObject lids(Request r) throws HttpError {
        User u = users.get(session(r).lid);
        Account account = accounts.get(u.accountKey);
        JsonArray list = new JsonArray();
        for (long lid : account.lids) {
            User each = users.get(lid);
            JsonObject e = new JsonObject();
            e.addProperty("lid", lid);
            e.addProperty("storeType", each.storeType);
            e.addProperty("status", each.frozen);
            e.addProperty("createdAt", each.createdAt);
            e.addProperty("isCurrent", lid == u.lid);
            list.add(e);
        }
        JsonObject o = new JsonObject();
        o.add("lids", list);
        return o;
    }

    private JsonObject resetUser(Request r) throws HttpError {
        Session s = session(r);
        User before = users.get(s.lid);
        User fresh = newUser(before.accountKey, before.storeType, before.storeUserId);
        return moveTo(s, fresh);
    }

    private JsonObject switchUser(Request r) throws HttpError {
        Session s = session(r);
        User u = users.get(s.lid);
        long target;
        try {
            target = Long.parseLong(str(r.body, "targetLid"));
        } catch (RuntimeException e) {
            throw new HttpError(400, "targetLid is required");
        }
        Account account = accounts.get(u.accountKey);
        if (account == null || !account.lids.contains(target)) {
            throw new HttpError(404, "lid " + target + " does not belong to this account");
        }
        User t = users.get(target);
        checkFrozen(t);
        return moveTo(s, t);
    }

    private JsonObject setExtra(Request r) throws HttpError {
        if (str(r.body, "event_name") == null) {
            throw new HttpError(400, "event_name is required");
        }
        extraRecords.add(r.body);
        return status("200", "recorded");
    }

    private JsonObject phoneCode(Request r) throws HttpError {
        String phone = str(r.body, "phoneNo");
        if (phone == null || !phone.matches("\\d{6,20}")) {
            throw new HttpError(500, "can not send a code to " + phone);
        }
        Long last = phoneCodeSentAt.get(phone);
        long now = System.currentTimeMillis();
        if (last != null && now - last < PHONE_CODE_INTERVAL_MS) {
            throw new HttpError(409, "interval not reached");
        }
        phoneCodeSentAt.put(phone, now);
        String code = String.format("%06d", random.nextInt(1_000_000));
        phoneCodes.put(phone, code);
        // the SMS a phone would receive, for the person at the start to read
        System.out.println("SMS to " + phone + ": " + code);
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("message", "verification code sent");
        return o;
    }

    private JsonObject trackData(Request r) throws HttpError {
        String[] parts = r.path.substring("/track/data/".length()).split("/");
        if (parts.length != 2) {
            throw new HttpError(404, "expected /track/data/<productId>/<type>");
        }
        String lid = r.q("lid") == null ? "" : r.q("lid");
        String deviceInfo = r.q("deviceInfo") == null ? "" : r.q("deviceInfo");
        String sign = md5Hex((lid + deviceInfo + parts[1] + parts[0] + TRACK_API_KEY).getBytes(StandardCharsets.UTF_8));
        if (!sign.equalsIgnoreCase(r.q("sign"))) {
            throw new HttpError(403, "bad sign");
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("productId", parts[0]);
        rec.addProperty("type", parts[1]);
        rec.addProperty("lid", lid);
        rec.addProperty("deviceInfo", deviceInfo);
        rec.add("data", r.body);
        trackDataRecords.add(rec);
        return status("200", "recorded");
    }

    // ---- content ---------------------------------------------------------------------------

    private JsonObject announcement(Request r) {
        long now = System.currentTimeMillis();
        synchronized (announcements) {
            for (JsonObject a : announcements) {
                boolean active = a.get("startTime").getAsLong() <= now && now <= a.get("endTime").getAsLong();
                if (active && targets(a, "targetStoreType", r.q("storeType")) && targets(a, "targetAffcode", r.q("affcode"))
                        && targets(a, "targetLid", r.q("lid")) && targets(a, "targetAppVersion", r.q("appVersion"))
                        && targets(a, "targetSdkVersion", r.q("sdkVersion")) && targets(a, "targetCountry", r.q("country"))) {
                    return a;
                }
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("announcementId", -1);
        return none;
    }

    /** A target field left empty matches everyone; otherwise it is a comma list the request's value must be in. */
    private static boolean targets(JsonObject a, String field, String value) {
        String target = str(a, field);
        if (target == null || target.isEmpty() || value == null) {
            return true;
        }
        return Arrays.asList(target.split(",")).contains(value);
    }

    private JsonObject agreement(Request r) throws HttpError {
        if (agreementUnavailable) {
            throw new HttpError(503, "agreement unavailable");
        }
        int asked = 0;
        try {
            asked = Integer.parseInt(r.q("version"));
        } catch (RuntimeException ignored) {
            // no version asked: the current one
        }
        JsonObject o = new JsonObject();
        o.addProperty("agreementVersion", agreementVersion);
        o.addProperty("agreementContent", agreementVersion > 0 && asked <= agreementVersion ? agreementContent : "");
        return o;
    }

    private JsonObject uploadToken(Request r) {
        JsonObject rec = r.body.deepCopy();
        Session s = r.token == null ? null : sessions.get(r.token);
        if (s != null) {
            rec.addProperty("lid", s.lid);
        }
        uploadTokenRecords.add(rec);
        return status("200", "device token saved");
    }

    private byte[] updateFile(Request r) throws HttpError {
        if (updateAsPatch && updateApk != null && r.path.equals("/update/app-" + updateVersion + ".patch")) {
            return bsdiffPatch(updateApk);
        }
        if (updateApk == null || updateVersion == null || !r.path.equals("/update/app-" + updateVersion + ".apk")) {
            throw new HttpError(404, "no such file");
        }
        return updateApk;
    }

    // ---- bank ------------------------------------------------------------------------------

    private JsonObject bundleList(Request r) {
        String storeType = r.q("storeType");
        JsonArray list = new JsonArray();
        for (JsonElement e : bundles) {
            JsonObject b = e.getAsJsonObject();
            JsonArray only = b.has("storeTypes") ? b.getAsJsonArray("storeTypes") : null;
            if (only == null || storeType == null || only.contains(new com.google.gson.JsonPrimitive(storeType))) {
                list.add(b);
            }
        }
        JsonObject o = new JsonObject();
        o.add("bundles", list);
        return o;
    }

    private JsonObject bundle(String sku) {
        for (JsonElement e : bundles) {
            if (sku != null && sku.equals(str(e.getAsJsonObject(), "sku"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject createOrder(Request r) throws HttpError {
        User u = users.get(session(r).lid);
        JsonObject item = objectOrText(r.body.get("item"));
        JsonObject b = item == null ? null : bundle(str(item, "sku"));
        if (b == null) {
            throw new HttpError(400, "unknown sku");
        }
        if (paymentOff) {
            throw new HttpError(410, "payment is off");
        }
        if (u.purchaseBlocked) {
            throw new HttpError(406, "purchase intercepted");
        }
        int quantity = 1;
        try {
            quantity = Integer.parseInt(str(item, "quantity"));
        } catch (RuntimeException ignored) {
            // quantity missing: one
        }
        String memo = str(r.body, "memo");
        String tid = String.format("LCM%d%06d", u.lid, nextOrder++);
        JsonObject info = new JsonObject();
        info.addProperty("PAY_BILL", tid);
        info.addProperty("PAY_AMOUNT", Math.round(b.get("price4Show").getAsDouble() * 100) * quantity);
        info.addProperty("PAY_CURRENCY", b.get("lnum").getAsInt() * quantity);
        info.addProperty("PAY_PRODUCT_NAME", str(b, "itemName"));
        info.addProperty("PAY_PRODUCT_DESCRIPTION", str(b, "bundleDesc"));
        info.addProperty("PAY_EXTRA_INFO", memo == null ? "" : memo);
        Order order = new Order(tid, u.lid, b, quantity, memo, info);
        orders.put(tid, order);
        JsonObject o = new JsonObject();
        o.addProperty("transactionId", tid);
        o.addProperty("pollTimes", pollTimes);
        o.addProperty("pollInterval", pollInterval);
        o.addProperty("lidWhite", u.white ? 1 : 0);
        o.add("purchaseInfo", info);
        return o;
    }

    private Order order(Request r, String tid) throws HttpError {
        Order order = tid == null ? null : orders.get(tid);
        if (order == null || order.lid != session(r).lid) {
            throw new HttpError(404, "unknown transactionId " + tid);
        }
        return order;
    }

    /**
     * Settles what the client reports (0 success, 1 failure, 2 cancel) and answers
     * "client digit + server state". A success is credited only when paidForTests is set.
     */
    private JsonObject settle(Order order, int clientStatus, JsonElement payInfo) {
        if (payInfo != null && !payInfo.isJsonNull()) {
            order.payInfo = payInfo;
        }
        if (!"200".equals(order.state)) {
            if (clientStatus == 0) {
                if (paidForTests) {
                    order.state = "200";
                    users.get(order.lid).paidBalance += order.bundle.get("lnum").getAsInt() * order.quantity;
                } else {
                    order.state = "201";
                }
            } else if (clientStatus == 2) {
                order.state = "202";
            } else {
                order.state = "203";
            }
        }
        User u = users.get(order.lid);
        JsonObject o = new JsonObject();
        o.addProperty("transactionId", order.transactionId);
        o.addProperty("orderStatus", clientStatus + order.state);
        o.addProperty("paidBalance", u.paidBalance);
        o.addProperty("freeBalance", u.freeBalance);
        if (order.memo != null) {
            o.addProperty("memo", order.memo);
        }
        return o;
    }

    private JsonObject notifyOrder(Request r) throws HttpError {
        Order order = order(r, str(r.body, "transactionId"));
        int status;
        try {
            status = r.body.get("status").getAsInt();
        } catch (RuntimeException e) {
            throw new HttpError(400, "status is required");
        }
        if (status < 0 || status > 2) {
            throw new HttpError(400, "status must be 0, 1 or 2");
        }
        return settle(order, status, r.body.get("payInfo"));
    }

    private JsonObject repay(Request r) throws HttpError {
        Order order = order(r, str(r.body, "transactionId"));
        return settle(order, 0, r.body.get("payInfo"));
    }

    private JsonObject balance(Request r) throws HttpError {
        Session s = session(r);
        String lid = r.path.substring("/bank/balance/".length());
        if (!lid.equals(String.valueOf(s.lid))) {
            throw new HttpError(403, "lid " + lid + " is not the session's user");
        }
        User u = users.get(s.lid);
        JsonObject o = new JsonObject();
        o.addProperty("lid", String.valueOf(u.lid));
        o.addProperty("paidBalance", u.paidBalance);
        o.addProperty("freeBalance", u.freeBalance);
        o.addProperty("currency", currency);
        return o;
    }

    private JsonObject recovery(Request r) throws HttpError {
        session(r);
        JsonArray list = r.body.has("recoveryList") && r.body.get("recoveryList").isJsonArray()
                ? r.body.getAsJsonArray("recoveryList") : null;
        if (list == null) {
            throw new HttpError(400, "recoveryList is required");
        }
        JsonArray results = new JsonArray();
        for (JsonElement e : list) {
            JsonObject item = objectOrText(e);
            if (item == null) {
                continue;
            }
            recoveryRecords.add(item);
            String tid = str(item, "transactionId");
            Order order = tid == null ? null : orders.get(tid);
            JsonObject res;
            if (order == null) {
                res = new JsonObject();
                res.addProperty("transactionId", tid);
                res.addProperty("orderStatus", "unknown");
            } else {
                res = settle(order, 0, item.get("purchaseResult"));
            }
            results.add(res);
        }
        JsonObject o = status("200", results.size() + " purchase(s) checked");
        o.add("results", results);
        return o;
    }

    private JsonObject bankTrack(Request r) {
        int n = 0;
        if (r.body.has("tracks") && r.body.get("tracks").isJsonArray()) {
            for (JsonElement e : r.body.getAsJsonArray("tracks")) {
                JsonObject t = objectOrText(e);
                if (t != null) {
                    bankTrackRecords.add(t);
                    n++;
                }
            }
        }
        JsonObject o = status("200", "recorded");
        o.addProperty("count", n);
        return o;
    }

    private JsonObject purchaseInfo(Request r) throws HttpError {
        return order(r, str(r.body, "transactionId")).purchaseInfo;
    }

    // ---- ad providers and push -----------------------------------------------
    // The product's ad providers, named in advs as AdvertisementProvider.AdType has them:
    // AppsFlyer with its dev key, TalkingData with its app id and channel (local values).
    {
        advs.add(adv("appsflyer", "devKey", "lcm-standin-af-devkey"));
        advs.add(adv("TalkingData", "appId", "lcm-standin-td-appid", "channelId", "denacn"));
    }

    private static JsonObject adv(String advType, String... params) {
        JsonObject p = new JsonObject();
        for (int i = 0; i + 1 < params.length; i += 2) {
            p.addProperty(params[i], params[i + 1]);
        }
        JsonObject o = new JsonObject();
        o.addProperty("advType", advType);
        o.add("advParams", p);
        return o;
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A JSON object given as an object or as the text of one. */
    private static JsonObject objectOrText(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            return e.getAsJsonObject();
        }
        if (e.isJsonPrimitive()) {
            try {
                JsonElement parsed = JsonParser.parseString(e.getAsString());
                return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            } catch (RuntimeException ex) {
                return null;
            }
        }
        return null;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? leadingInt(x[i]) : 0;
            int q = i < y.length ? leadingInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int leadingInt(String s) {
        int n = 0;
        for (char c : s.toCharArray()) {
            if (c < '0' || c > '9') {
                break;
            }
            n = n * 10 + (c - '0');
        }
        return n;
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The bundle data file stubs/lcm-bundles.json: from -Dlcm.bundles, the working directory
     * (the project root under Maven), beside the compiled classes (target/classes/../../stubs), or
     * the class path.
     */
    private static String loadBundles() throws IOException {
        List<File> candidates = new ArrayList<>();
        if (System.getProperty("lcm.bundles") != null) {
            candidates.add(new File(System.getProperty("lcm.bundles")));
        }
        candidates.add(new File("stubs/lcm-bundles.json"));
        try {
            File classes = new File(LcmServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            candidates.add(new File(classes, "../../stubs/lcm-bundles.json"));
        } catch (Exception ignored) {
            // no code source: the other places
        }
        for (File f : candidates) {
            if (f.isFile()) {
                return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        }
        try (InputStream in = LcmServer.class.getResourceAsStream("/lcm-bundles.json")) {
            if (in != null) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        }
        throw new IOException("lcm-bundles.json not found (looked at " + candidates + " and the class path)");
    }
}
