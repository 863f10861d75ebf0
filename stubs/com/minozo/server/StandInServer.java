/*
 * Stand-in for the SDK's account and payment server (the `server` of yl_overseas_config.properties), which cannot be
 * had here. A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver): it decrypts each request body
 * {"g<gameId>": Base64(AES/ECB/PKCS5Padding(key = the game's product key, json of the params))}, keeps accounts,
 * sessions, mail/SMS codes, role reports and orders in memory, and answers {"code","msg","data"} (200 = success,
 * business errors with their own code, always HTTP 200). It also serves the pages the SDK opens in web views
 * (user centre, protocol, privacy, web cashier). Games (product key, init info, goods) are read from the file named by
 * -Dyl.server.data (default stubs/games.json); codes are printed on stdout instead of being mailed or texted.
 * Run: mvn compile exec:java [-Dexec.args=PORT] (or -Dyl.server.port; default 18080).
 */
package com.minozo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Runs the in-memory account and payment back end for the SDK: handle sends GET requests to page
 * and every other request to api, both under the single LOCK, and turns a Refusal thrown anywhere
 * below into the reply's code and msg. All state lives in static fields, so every instance shares
 * the same accounts, sessions, codes and orders, and stopping a server does not clear them; start
 * only replaces the games. Sessions made by login carry the Bearer token that session and find
 * check, and orders made by /order/create are later paid through /iap/purchase or the cashier
 * pages.
 */
public class StandInServer {

    public static final int OK = 200;
    public static final int BAD_REQUEST = 400001;       // body missing, not Base64/AES/JSON
    public static final int UNKNOWN_GAME = 400002;      // no game for the body's g<gameId>
    public static final int MISSING_FIELD = 400003;
    public static final int BAD_SOCIAL_TOKEN = 400010;  // empty social token (the SDK signs Google out)
    public static final int UNKNOWN_PATH = 404001;
    public static final int WRONG_PASSWORD = 401001;
    public static final int UNKNOWN_ACCOUNT = 401002;
    public static final int DUPLICATE_ACCOUNT = 401003; // email or social id already taken
    public static final int BAD_CODE = 401004;          // verification code wrong, expired or used
    public static final int PASSWORD_MISMATCH = 401005; // new password and its confirmation differ
    /**
     * Given by every path that goes through session(); /game/callback reports the same lack of a
     * session as TOKEN_GONE instead.
     */
    public static final int BAD_TOKEN = 401006;         // no, unknown or expired Bearer token
    public static final int ALREADY_BOUND = 401007;     // bindEmail for an account that is no guest
    public static final int UNKNOWN_GOODS = 402001;
    public static final int UNKNOWN_ORDER = 402002;
    public static final int PRODUCT_MISMATCH = 402003;  // purchase of another product than the order's
    public static final int ORDER_PAID = 402004;        // order already paid by another purchase
    public static final int BAD_PURCHASE = 402005;      // purchaseData not Base64 of a JSON object
    public static final int TOKEN_GONE = 403888;        // role report with a token no longer valid

    /**
     * Ten minutes (600,000 ms); a code is stale once the clock reaches expiresAt, since lastCode
     * and useCode compare with <=.
     */
    private static final long CODE_TTL_MS = 10 * 60 * 1000L;
    /**
     * Guards every static collection, both counters and expireInSeconds; handle holds it around
     * page and api, and the public static accessors take it too, so Account and Order numbering
     * never interleaves.
     */
    private static final Object LOCK = new Object();
    private static final Random RANDOM = new SecureRandom();

    /**
     * Keyed by the game id without its g prefix, e.g. body key g42 looks up 42; filled only by
     * start.
     */
    private static final Map<String, JsonObject> games = new HashMap<>();
    /**
     * Email accounts, including guests after /member/bindEmail moves them here.
     */
    private static final Map<String, Account> byEmail = new HashMap<>();
    private static final Map<String, Account> guests = new HashMap<>();   // by deviceId
    private static final Map<String, Account> socials = new HashMap<>();  // by socialite:openid
    private static final Map<String, Session> sessions = new HashMap<>(); // by access token
    private static final Map<String, Code> codes = new HashMap<>();       // by email or iddCode+mobile
    /**
     * Insertion-ordered, so orders() lists the oldest order first.
     */
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final List<Map<String, String>> roleReports = new ArrayList<>();
    /**
     * Read once when the class loads: the property, else 604,800 seconds (seven days); setExpireIn
     * replaces it for later logins only.
     */
    private static long expireInSeconds = Long.getLong("yl.server.expireIn", 7 * 24 * 3600L);
    /**
     * Shared by all games: the first account made is user 100001, the next 100002.
     */
    private static int nextUserId = 100001;
    private static int nextOrder = 1;

    private final HttpServer server;
    private final String baseUrl;

    /**
     * Each new Account takes the next userId in its field initializer, so it must be created under
     * LOCK; type 0 marks a guest and 1 an email or social account, and password stays null for
     * guests and social sign-ins.
     */
    private static class Account {
        final String userId = String.valueOf(nextUserId++);
        String account, type, password, mobile;
        int logins;
    }

    /**
     * Two independent 32-character tokens: token is the Bearer key into sessions, cpToken is only
     * handed back in userInfo; expiresAt is an absolute time in milliseconds.
     */
    private static class Session {
        final String token = newToken(), cpToken = newToken();
        Account account;
        long expiresAt;
    }

    private static class Code {
        String code;
        long expiresAt;
    }

    /** An order as created by /order/create; paid by /iap/purchase or the web cashier. */
    public static class Order {
        public String orderNum, gameId, userId, goodsId, cpOrderNum, gameRoleId, gameRoleName, zoneId, zoneName,
                gameRoleLevel, amount, currency, goodsName, purchaseToken;
        public int way;
        public boolean paid;
    }

    /**
     * Unchecked so need, useCode and session can abort api from any depth; handle turns it into
     * the reply code and message, and the synchronized block releases LOCK as it unwinds.
     */
    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * Binds loopback only; with port 0 the system picks the port, and baseUrl reads it back so the
     * absolute URLs built by /game/init and /order/create point at the real port.
     */
    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
    }

    /** Loads the games file and listens on 127.0.0.1:port (0 = any free port). */
    public static StandInServer start(int port) throws IOException {
        // A missing or malformed file throws before any server exists; every value must be a JSON
        // object, or getAsJsonObject throws.
        String file = System.getProperty("yl.server.data", "stubs/games.json");
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Games are static, so a second start replaces them for servers already running; clearing
        // under LOCK keeps a running api call from seeing a half-filled map.
        synchronized (LOCK) {
            games.clear();
            for (Map.Entry<String, JsonElement> e : all.entrySet()) {
                games.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
        StandInServer s = new StandInServer(port);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        // Port order: first argument, then yl.server.port, then 18080; a non-numeric argument
        // throws NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("yl.server.port", 18080);
        System.out.println("[server] listening on " + start(port).baseUrl);
    }

    /**
     * Stops at once without waiting for exchanges in flight; the static accounts, sessions and
     * orders remain for a server started later in the same JVM.
     */
    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Seconds a login stays valid (expire_in) for the sessions issued from now on. */
    public static void setExpireIn(long seconds) {
        // Sessions issued earlier keep the expiresAt they were given.
        synchronized (LOCK) {
            expireInSeconds = seconds;
        }
    }

    /** The unused, unexpired code last sent to an email or to iddCode+mobile (e.g. "+15550100"), else null. */
    public static String lastCode(String address) {
        synchronized (LOCK) {
            // Only reads the code; it stays usable by useCode, which removes it on success.
            Code c = codes.get(address);
            return c == null || c.expiresAt <= System.currentTimeMillis() ? null : c.code;
        }
    }

    /** The role reports received, each with the request's params and the reporting userId. */
    public static List<Map<String, String>> roleReports() {
        synchronized (LOCK) {
            // A copy of the list, so reports received later do not appear in it; the report maps
            // themselves are shared.
            return new ArrayList<>(roleReports);
        }
    }

    public static Order order(String orderNum) {
        synchronized (LOCK) {
            // Returns the stored Order itself, not a copy, so its fields keep changing as the
            // order is paid.
            return orders.get(orderNum);
        }
    }

    public static List<Order> orders() {
        synchronized (LOCK) {
            return new ArrayList<>(orders.values());
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // Every GET is a page; any other method is taken as an API call. LOCK is held while
            // building a page because /cashier/pay changes an order.
            if ("GET".equals(ex.getRequestMethod())) {
                String page;
                synchronized (LOCK) {
                    page = page(path, query(ex.getRequestURI().getRawQuery()));
                }
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                        page == null ? html("Not found", "<p>No such page.</p>") : page);
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Only the exact prefix Bearer followed by a space is recognised; substring(7) skips
            // it, and any other header gives a null token, which session() refuses.
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
            JsonObject reply = new JsonObject();
            try {
                JsonElement data;
                synchronized (LOCK) {
                    // A Refusal from api or its helpers lands in the catch below; other runtime
                    // exceptions leave handle after ex.close() in finally, so that client gets no
                    // JSON reply.
                    data = api(path, readBody(ex.getRequestBody()), token);
                }
                reply.addProperty("code", OK);
                reply.addProperty("msg", "success");
                reply.add("data", data);
            } catch (Refusal r) {
                reply.addProperty("code", r.code);
                reply.addProperty("msg", r.getMessage());
                // A null data is stored as JSON null and written out as data:null, as are the null
                // results of successful paths such as /send/mail.
                reply.add("data", null);
            }
            System.out.println("[server] " + path + " -> " + reply.get("code") + " " + reply.get("msg").getAsString());
            send(ex, 200, "application/json; charset=utf-8", reply.toString());
        } finally {
            ex.close();
        }
    }

    private JsonElement api(String path, String body, String token) {
        JsonObject game, p;
        String gameId;
        try {
            // Only the first key of the body is read and any others ignored; an empty body or
            // empty object fails here and becomes BAD_REQUEST.
            Map.Entry<String, JsonElement> e = JsonParser.parseString(body).getAsJsonObject().entrySet().iterator().next();
            // Example: key g42 gives gameId 42; a key without the g prefix finds no game and gets
            // UNKNOWN_GAME, while an empty key throws in substring and gets BAD_REQUEST.
            gameId = e.getKey().substring(1);
            game = e.getKey().startsWith("g") ? games.get(gameId) : null;
            if (game == null) {
                throw new Refusal(UNKNOWN_GAME, "unknown game " + e.getKey());
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The AES key is the UTF-8 bytes of productKey and must be 16, 24 or 32 bytes; a wrong
            // length or bad Base64 throws here and ends as BAD_REQUEST.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                    game.get("productKey").getAsString().getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] json = cipher.doFinal(Base64.getDecoder().decode(e.getValue().getAsString()));
            p = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Refusal r) {
            throw r;
        } catch (Exception e) {
            throw new Refusal(BAD_REQUEST, "request cannot be read");
        }
        JsonObject init = game.getAsJsonObject("init");
        // Codes are checked only when the game's init sets the flag to exactly 1; an absent flag
        // or any other value skips the check.
        boolean mailCode = init.has("open_mail_code") && init.get("open_mail_code").getAsInt() == 1;
        boolean smsCode = init.has("open_mobile_code") && init.get("open_mobile_code").getAsInt() == 1;
        Account a;
        switch (path) {
            case "/game/init": {
                // Works on a deep copy so the stored config keeps its relative paths; a string
                // value starting with / becomes absolute, e.g. /ucenter becomes baseUrl followed
                // by /ucenter.
                JsonObject info = init.deepCopy();
                for (Map.Entry<String, JsonElement> e : info.entrySet()) {
                    if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().startsWith("/")) {
                        e.setValue(new JsonPrimitive(baseUrl + e.getValue().getAsString()));
                    }
                }
                return info;
            }
            case "/send/mail":
                sendCode("mail", need(p, "email"));
                return null;
            case "/send/sms":
                // The address is iddCode and mobile joined with no separator, e.g. +1 and 5550100
                // give +15550100, the key bindMobile's useCode looks up; a new send replaces any
                // earlier code for that address.
                sendCode("sms", need(p, "iddCode") + need(p, "mobile"));
                return null;
            case "/passport/register": {
                String email = need(p, "account"), password = need(p, "loginPassword");
                // Checked before the code, so a duplicate registration does not use up the mail
                // code.
                if (byEmail.containsKey(email)) {
                    throw new Refusal(DUPLICATE_ACCOUNT, "this account is already registered");
                }
                if (mailCode) {
                    // useCode removes the code on success, so a second registration attempt needs
                    // a fresh code.
                    useCode(email, str(p, "code"));
                }
                a = new Account();
                a.account = email;
                a.type = "1";
                a.password = password;
                byEmail.put(email, a);
                // login gives is_new 1 here, because the account has never logged in.
                return login(a);
            }
            case "/passport/login": {
                String email = need(p, "account"), password = need(p, "loginPassword");
                a = byEmail.get(email);
                // Unknown email and wrong password are refused with different codes.
                if (a == null) {
                    throw new Refusal(UNKNOWN_ACCOUNT, "account does not exist");
                }
                if (!a.password.equals(password)) {
                    throw new Refusal(WRONG_PASSWORD, "wrong password");
                }
                return login(a);
            }
            case "/passport/forgot": {
                String email = need(p, "account"), password = need(p, "loginPassword");
                a = byEmail.get(email);
                if (a == null) {
                    throw new Refusal(UNKNOWN_ACCOUNT, "account does not exist");
                }
                if (mailCode) {
                    useCode(email, str(p, "code"));
                }
                // Sessions already open for the account stay valid after the password changes.
                a.password = password;
                return null;
            }
            case "/passport/visitor": {
                String deviceId = need(p, "deviceId");
                // The same deviceId returns the same guest until it is cancelled or bound to an
                // email; the name uses the userId set by the field initializer, e.g. Guest100001.
                a = guests.get(deviceId);
                if (a == null) {
                    a = new Account();
                    a.account = "Guest" + a.userId;
                    a.type = "0";
                    guests.put(deviceId, a);
                }
                return login(a);
            }
            case "/passport/connect": {
                // socialKey refuses a missing or empty token before lookup; the first sign-in with
                // a key makes an account named by the openid, without a password.
                String key = socialKey(p);
                a = socials.get(key);
                if (a == null) {
                    a = new Account();
                    a.account = need(p, "openid");
                    a.type = "1";
                    socials.put(key, a);
                }
                return login(a);
            }
            case "/passport/autoLogin":
                // Issues a new session; the token it was called with stays valid until it expires
                // or is logged out.
                return login(session(token).account);
            case "/member/logout":
                // An unknown or null token is simply nothing to remove, so logout always succeeds.
                sessions.remove(token);
                return null;
            case "/member/cancel": {
                final Account gone = session(token).account;
                // Compares by identity, so every key pointing at the account goes, including
                // several social keys; orders and role reports keep its userId.
                byEmail.values().removeIf(x -> x == gone);
                guests.values().removeIf(x -> x == gone);
                socials.values().removeIf(x -> x == gone);
                sessions.values().removeIf(s -> s.account == gone);
                return null;
            }
            case "/member/changePassword": {
                a = session(token).account;
                String old = need(p, "oldPassword"), password = need(p, "newPassword");
                // Confirmation is checked before the old password; a missing confirmPassword gives
                // PASSWORD_MISMATCH, and an account without a password (guest or social) always
                // gets WRONG_PASSWORD.
                if (!password.equals(str(p, "confirmPassword"))) {
                    throw new Refusal(PASSWORD_MISMATCH, "the two passwords differ");
                }
                if (!old.equals(a.password)) {
                    throw new Refusal(WRONG_PASSWORD, "wrong password");
                }
                a.password = password;
                return null;
            }
            case "/member/bindEmail": {
                Session s = session(token);
                a = s.account;
                String email = need(p, "email"), password = need(p, "loginPassword");
                // Checks run mismatch, guest type, duplicate email, then code, so the code is
                // spent only when all else passes.
                if (!password.equals(str(p, "confirmPassword"))) {
                    throw new Refusal(PASSWORD_MISMATCH, "the two passwords differ");
                }
                if (!"0".equals(a.type)) {
                    throw new Refusal(ALREADY_BOUND, "only a guest account can bind an email");
                }
                if (byEmail.containsKey(email)) {
                    throw new Refusal(DUPLICATE_ACCOUNT, "this email is already registered");
                }
                if (mailCode) {
                    useCode(email, str(p, "code"));
                }
                final Account bound = a;
                // Dropping the guest entry means the same deviceId gets a new guest at its next
                // /passport/visitor.
                guests.values().removeIf(x -> x == bound);
                a.account = email;
                a.type = "1";
                a.password = password;
                byEmail.put(email, a);
                // Keeps the current session and tokens; is_new 0, with the account now type 1
                // under its email.
                return userInfo(s, 0);
            }
            case "/member/bindMobile": {
                a = session(token).account;
                String idd = need(p, "iddCode"), mobile = need(p, "mobile");
                // Only accounts with a password must send it; guests and social accounts skip the
                // check.
                if (a.password != null && !a.password.equals(str(p, "loginPassword"))) {
                    throw new Refusal(WRONG_PASSWORD, "wrong password");
                }
                if (smsCode) {
                    useCode(idd + mobile, str(p, "code"));
                }
                // Stored with a space, e.g. +1 5550100, while the code was keyed as +15550100.
                a.mobile = idd + " " + mobile;
                return null;
            }
            case "/member/bindSocial": {
                a = session(token).account;
                String key = socialKey(p);
                // Rebinding a key to the account that already has it succeeds; one account may
                // gather several social keys.
                if (socials.containsKey(key) && socials.get(key) != a) {
                    throw new Refusal(DUPLICATE_ACCOUNT, "this social account is linked to another account");
                }
                socials.put(key, a);
                return null;
            }
            case "/game/callback": {
                Session s = find(token);
                if (s == null) {
                    throw new Refusal(TOKEN_GONE, "your login has ended, please log in again");
                }
                Map<String, String> report = new LinkedHashMap<>();
                // Each decrypted param is kept as a string (nested JSON as its text), and userId
                // is set last so it overrides any userId param.
                for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                    report.put(e.getKey(), str(p, e.getKey()));
                }
                report.put("userId", s.account.userId);
                roleReports.add(report);
                return null;
            }
            case "/order/create": {
                a = session(token).account;
                String goodsId = need(p, "goodsId"), cpOrderNum = need(p, "cpOrderNum");
                JsonObject goods = game.getAsJsonObject("goods").getAsJsonObject(goodsId);
                if (goods == null) {
                    throw new Refusal(UNKNOWN_GOODS, "unknown goods " + goodsId);
                }
                Order o = new Order();
                // Game id, then the local time as yyyyMMddHHmmss, then a six-digit counter shared
                // by all games, e.g. game 42's first order ends in 000001.
                o.orderNum = gameId + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + String.format("%06d", nextOrder++);
                o.gameId = gameId;
                o.userId = a.userId;
                o.goodsId = goodsId;
                o.cpOrderNum = cpOrderNum;
                o.gameRoleId = str(p, "gameRoleId");
                o.gameRoleName = str(p, "gameRoleName");
                o.zoneId = str(p, "zoneId");
                o.zoneName = str(p, "zoneName");
                o.gameRoleLevel = str(p, "gameRoleLevel");
                o.amount = goods.get("amount").getAsString();
                o.currency = goods.get("currency").getAsString();
                o.goodsName = goods.get("name").getAsString();
                o.way = goods.get("way").getAsInt();
                orders.put(o.orderNum, o);
                JsonObject data = new JsonObject();
                data.addProperty("order_num", o.orderNum);
                data.addProperty("way", o.way);
                // Only way 1 orders get a web cashier link; for other ways cashier is JSON null.
                data.addProperty("cashier", o.way == 1 ? baseUrl + "/cashier?order=" + o.orderNum : null);
                data.addProperty("amount", o.amount);
                data.addProperty("pay_currency", o.currency);
                data.addProperty("goods_name", o.goodsName);
                return data;
            }
            case "/iap/purchase": {
                // Needs no session: the order number and the purchase are enough.
                String orderNum = need(p, "orderNum"), purchaseData = need(p, "purchaseData");
                Order o = orders.get(orderNum);
                if (o == null) {
                    throw new Refusal(UNKNOWN_ORDER, "unknown order " + orderNum);
                }
                JsonObject purchase;
                try {
                    // The MIME decoder accepts Base64 broken into lines; anything that is not
                    // Base64 of a JSON object gives BAD_PURCHASE.
                    purchase = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(purchaseData),
                            StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new Refusal(BAD_PURCHASE, "purchase data cannot be read");
                }
                String profile = str(purchase, "obfuscatedProfileId");
                if (profile != null && !profile.equals(orderNum)) {
                    throw new Refusal(UNKNOWN_ORDER, "the purchase belongs to order " + profile);
                }
                // A purchase listing productIds uses the first; otherwise productId is read. With
                // neither, product is null and the order gets PRODUCT_MISMATCH.
                String product = purchase.has("productIds") ? purchase.getAsJsonArray("productIds").get(0).getAsString()
                        : str(purchase, "productId");
                if (!o.goodsId.equals(product)) {
                    throw new Refusal(PRODUCT_MISMATCH, "the purchase is for " + product + ", not " + o.goodsId);
                }
                // Without a purchaseToken the whole purchaseData stands for the token.
                String purchaseToken = purchase.has("purchaseToken") ? str(purchase, "purchaseToken") : purchaseData;
                // Sending the same purchase again succeeds and changes nothing; an order paid
                // through the cashier holds token cashier, so a store purchase for it gets
                // ORDER_PAID.
                if (o.paid && !purchaseToken.equals(o.purchaseToken)) {
                    throw new Refusal(ORDER_PAID, "the order is already paid");
                }
                o.paid = true;
                o.purchaseToken = purchaseToken;
                return null;
            }
            default:
                throw new Refusal(UNKNOWN_PATH, "unknown path " + path);
        }
    }

    /**
     * Each call opens a new session, leaving older ones valid; is_new is 1 only for an account's
     * first login, as logins++ returns the count before it rises: 0 gives 1, then 1 gives 0.
     */
    private static JsonObject login(Account a) {
        Session s = new Session();
        s.account = a;
        s.expiresAt = System.currentTimeMillis() + expireInSeconds * 1000L;
        sessions.put(s.token, s);
        return userInfo(s, a.logins++ == 0 ? 1 : 0);
    }

    private static JsonObject userInfo(Session s, int isNew) {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", s.account.userId);
        u.addProperty("cp_token", s.cpToken);
        u.addProperty("access_token", s.token);
        u.addProperty("account", s.account.account);
        u.addProperty("account_type", s.account.type);
        // Seconds left, rounded down and never below 0; with expireIn 3600 a reply built a few
        // milliseconds after login shows 3599.
        u.addProperty("expire_in", Math.max(0, (s.expiresAt - System.currentTimeMillis()) / 1000));
        u.addProperty("is_new", isNew);
        u.addProperty("login_password", s.account.password);
        return u;
    }

    /** The valid session of a Bearer token, else null; expired sessions are dropped. */
    private static Session find(String token) {
        // Expiry is checked lazily: a session is removed only when looked up at or after
        // expiresAt.
        Session s = token == null ? null : sessions.get(token);
        if (s != null && s.expiresAt <= System.currentTimeMillis()) {
            sessions.remove(token);
            s = null;
        }
        return s;
    }

    private static Session session(String token) {
        Session s = find(token);
        if (s == null) {
            throw new Refusal(BAD_TOKEN, "your login has ended, please log in again");
        }
        return s;
    }

    private static String socialKey(JsonObject p) {
        // socialite and openid are required before the token, so a request missing them gets
        // MISSING_FIELD, not BAD_SOCIAL_TOKEN; e.g. socialite 3 and openid 123 give key 3:123.
        String key = need(p, "socialite") + ":" + need(p, "openid");
        String token = str(p, "token");
        if (token == null || token.isEmpty()) {
            throw new Refusal(BAD_SOCIAL_TOKEN, "the sign-in was not accepted, please try again");
        }
        return key;
    }

    private static void sendCode(String kind, String address) {
        Code c = new Code();
        // nextInt gives 0 to 999999, padded to six digits, e.g. 42 becomes 000042.
        c.code = String.format("%06d", RANDOM.nextInt(1000000));
        c.expiresAt = System.currentTimeMillis() + CODE_TTL_MS;
        codes.put(address, c);
        System.out.println("[server] " + kind + " code for " + address + ": " + c.code);
    }

    private static void useCode(String address, String code) {
        Code c = codes.get(address);
        // A wrong code leaves the stored code in place for another try; a missing code (null)
        // never matches.
        if (c == null || c.expiresAt <= System.currentTimeMillis() || !c.code.equals(code)) {
            throw new Refusal(BAD_CODE, "wrong or expired verification code");
        }
        codes.remove(address);
    }

    private static String str(JsonObject p, String name) {
        JsonElement e = p.get(name);
        // Numbers and booleans come back in their text form, arrays and objects as their JSON
        // text, and a missing key or JSON null as null; e.g. zoneId 3 gives 3.
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String need(JsonObject p, String name) {
        String s = str(p, name);
        // An empty string counts as missing.
        if (s == null || s.isEmpty()) {
            throw new Refusal(MISSING_FIELD, "missing " + name);
        }
        return s;
    }

    private static String newToken() {
        // A random UUID without dashes: 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String page(String path, Map<String, String> q) {
        switch (path) {
            case "/protocol":
                return html("User agreement", "<p>By playing you accept the rules of this test server.</p>");
            case "/privacy":
                return html("Privacy policy", "<p>This test server keeps your data in memory only.</p>");
            case "/ucenter": {
                // The user centre takes its token from the query string, as page gets no headers.
                Session s = find(q.get("token"));
                if (s == null) {
                    return html("User centre", "<p>Your login has ended, please log in again.</p>"
                            + button("Close", "closeUserCenter()"));
                }
                Account a = s.account;
                StringBuilder linked = new StringBuilder();
                for (Map.Entry<String, Account> e : socials.entrySet()) {
                    if (e.getValue() == a) {
                        // socialite 2 shows as Facebook and 3 as Google; other values are shown
                        // escaped as they are.
                        String type = e.getKey().split(":")[0];
                        linked.append(linked.length() > 0 ? ", " : "")
                                .append("2".equals(type) ? "Facebook" : "3".equals(type) ? "Google" : esc(type));
                    }
                }
                // Buttons call JSObjHandlers functions provided by the web view; the page also
                // defines updateUserInfoCallback on BCNativeObjHandlers, which reloads the page.
                return html("User centre", "<p>" + esc(a.account) + " (user " + a.userId + ", "
                        + ("0".equals(a.type) ? "guest" : "account") + ")</p><p>Mobile: "
                        + esc(a.mobile == null ? "-" : a.mobile) + "; linked: " + (linked.length() > 0 ? linked : "-")
                        + "</p>" + button("Bind email", "bindUserInfo('email')")
                        + button("Bind phone", "bindUserInfo('phone')")
                        + button("Bind Facebook", "bindUserInfo('facebook')")
                        + button("Bind Google", "bindUserInfo('google')")
                        + button("Change password", "changePassword()")
                        + button("Delete account", "cancelAccount()") + button("Log out", "logout()")
                        + button("Close", "closeUserCenter()")
                        + "<script>window.BCNativeObjHandlers={updateUserInfoCallback:function(){location.reload();}};"
                        + "</script>");
            }
            case "/cashier":
            case "/cashier/pay": {
                Order o = orders.get(q.get("order"));
                // Only way 1 orders have a cashier page; an unknown order or another way offers
                // just a close button reporting payResult(0).
                if (o == null || o.way != 1) {
                    return html("Cashier", "<p>Unknown order.</p>" + button("Close", "payResult(0)"));
                }
                // A GET of /cashier/pay pays the order once with token cashier; reloading it or
                // any later /cashier visit shows the paid page, which reports payResult(1) when
                // the handler object exists.
                if (path.equals("/cashier/pay") && !o.paid) {
                    o.paid = true;
                    o.purchaseToken = "cashier";
                }
                if (o.paid) {
                    return html("Cashier", "<p>Order " + o.orderNum + " is paid.</p>"
                            + "<script>if(window.JSObjHandlers)JSObjHandlers.payResult(1);</script>");
                }
                return html("Cashier", "<p>" + esc(o.goodsName) + ": " + o.amount + " (cents) " + o.currency
                        + "</p><p><a href=\"/cashier/pay?order=" + o.orderNum + "\">Pay</a></p>"
                        + button("Cancel", "payResult(0)"));
            }
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
    }

    private static String button(String label, String call) {
        // call goes inside a double-quoted attribute, so it may use single quotes only, as
        // bindUserInfo('email') does.
        return "<button onclick=\"JSObjHandlers." + call + "\">" + label + "</button> ";
    }

    private static String esc(String s) {
        // & is replaced first so the entities added by the later replacements are not escaped
        // twice; e.g. a<b becomes a&lt;b.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                // Pairs without = or with an empty name are dropped, keys are not decoded, and a
                // repeated key keeps its last value; e.g. order=42&x gives just order=42.
                if (i > 0) {
                    q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until the stream reports its end; the body is decoded as UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        // Headers must be set before sendResponseHeaders, which fixes the Content-Length to the
        // byte count, not the character count.
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
