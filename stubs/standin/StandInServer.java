/* Stand-in for the game company's servers (they can't be had here): the hot-update server, the
   log-step server, the SDK's account and pay server and the analytics log server, all on one
   loopback port. Each speaks the app's own protocol (bodies encoded as SE and PointAes make them)
   and answers from the state it keeps in memory: accounts, tokens, bindings, orders, and what
   arrived. Prints "SERVER <method> <path> -> <status>" for every request. */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sx.dm.App;
import com.tormerel.jtlyanalytics.plugin.Config;
import com.tormerel.jtlyanalytics.plugin.point.utils.PointAes;
import com.torrevan.baselib.encrypt.SE;
import com.torrevan.logic.http.URLConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {

    private static final String HOT_UPDATE = "/simlord/update/hotUpdate.json";
    private static final String GAME_ZIP = "/simlord/update/game-";
    private static final String LOG_STEP = "/log/CSLogStep";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** http://127.0.0.1:port, the base of every URL this server hands out. */
    public final String baseUrl;
    /** The game version hotUpdate.json offers; its zip holds the web files of that version. */
    public volatile String version = "1.0.1";
    /** When set, payInit answers the H5 pay page instead of Google Play (payType 4). */
    public volatile boolean h5Pay;
    /** This many init requests are refused with code 500. */
    public volatile int refuseInit;
    public volatile String loginMethods = "CUSTOMER|VISITOR";
    public volatile String captchaAppId = "190000001";
    /** preOrder hands out the public half; the billing stand-in signs purchases with the private half. */
    public final KeyPair payKeys;

    /** What arrived: log steps (form fields), decoded analytics reports, one line per request. */
    public final List<Map<String, String>> logSteps = new CopyOnWriteArrayList<>();
    public final List<String> points = new CopyOnWriteArrayList<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** mobile -> the last verification code sent to it. */
    public final Map<String, String> verifyCodes = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final List<String> limited = new ArrayList<>();
    private final List<String> captcha = new ArrayList<>();
    private final Map<String, User> accounts = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, User> openIds = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, String> sbxx = new HashMap<>();
    private final String signKey = UUID.randomUUID().toString();
    private final Random random = new Random();
    private long nextId = 10001;

    private static class User {
        String id, nick, password, token;
        int logins;
        final Set<String> links = new LinkedHashSet<>();
    }

    private static class Order {
        String id, feepoint;
        boolean paid;
    }

    private StandInServer() throws IOException, GeneralSecurityException {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        payKeys = gen.generateKeyPair();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts a server on an ephemeral loopback port and points the app's settings at it. */
    public static StandInServer start() throws IOException, GeneralSecurityException {
        StandInServer server = new StandInServer();
        server.pointAppAt();
        server.http.start();
        return server;
    }

    /** Assigns the app's server settings to this server's URLs. */
    public void pointAppAt() {
        App.hotUpdateUrl = baseUrl + HOT_UPDATE;
        App.logStepUrl = baseUrl + LOG_STEP;
        URLConstant.BASE_URL_HOST = baseUrl;
        Config.HOST = baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** The next SDK or analytics request whose path starts with pathPrefix answers HTTP 429. */
    public synchronized void limitNext(String pathPrefix) {
        limited.add(pathPrefix);
    }

    /** SDK requests whose path starts with pathPrefix answer code 6001 until one carries a captcha ticket. */
    public synchronized void captchaNext(String pathPrefix) {
        captcha.add(pathPrefix);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        int status = 200;
        String note = "";
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            if (path.equals(HOT_UPDATE)) {
                // LaunchActivity takes the text after the 16 characters "updateZipUrl":" as the URL
                out = utf8("{\"version\":\"" + version + "\",\"updateZipUrl\":\"" + baseUrl + GAME_ZIP + version + ".zip\"}");
            } else if (path.startsWith(GAME_ZIP) && path.endsWith(".zip")) {
                out = gameZip(path.substring(GAME_ZIP.length(), path.length() - 4));
                type = "application/zip";
            } else if (path.equals(LOG_STEP)) {
                logSteps.add(form(new String(body, StandardCharsets.UTF_8)));
                out = utf8("ok");
                type = "text/plain";
            } else if (take(limited, path)) {
                status = 429;
                out = utf8(GSON.toJson(obj("code", 429, "message", "Too many requests, please try again later", "data", null)));
            } else if (path.equals(Config.POINT_PATH)) {
                String report = new String(PointAes.Decrypt(body), StandardCharsets.UTF_8);
                points.add(report);
                note = " (report " + report.length() + " chars)";
                out = PointAes.Encrypt(utf8(GSON.toJson(reply(200, "ok", null))));
            } else if (path.equals(Config.DEVICEID_PATH)) {
                JsonObject req = parse(new String(PointAes.Decrypt(body), StandardCharsets.UTF_8));
                String id = sbxx.computeIfAbsent(str(req, "androidId"), k -> UUID.randomUUID().toString());
                out = PointAes.Encrypt(utf8(GSON.toJson(reply(200, "ok", obj("sbxx", id)))));
            } else if (path.startsWith("/page/") || path.equals("/pay/h5")) {
                out = utf8(page(path, ex.getRequestURI().getQuery()));
                type = "text/html; charset=utf-8";
            } else {
                String token = ex.getRequestHeaders().getFirst("Authorization");
                Map<String, Object> r = sdk(path, parse(SE.DO_DECRYPT(body)), token == null ? null : tokens.get(token));
                if (r == null) {
                    status = 404;
                    out = utf8("no such path");
                } else {
                    note = " (code " + r.get("code") + ")";
                    out = SE.DO_ENCRYPT(GSON.toJson(r));
                    type = "application/octet-stream";
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            out = utf8(e.toString());
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
        String line = ex.getRequestMethod() + " " + path + " -> " + status + note;
        requests.add(line);
        System.out.println("SERVER " + line);
    }

    /** The SDK server: one reply {code, msg, data} per path, or null for an unknown path. */
    private Map<String, Object> sdk(String path, JsonObject req, User me) {
        for (String prefix : captcha) {
            if (path.startsWith(prefix)) {
                if (str(req, "common", "requestLimit", "ticket").isEmpty()) {
                    return reply(6001, "Please pass the captcha check", null);
                }
                captcha.remove(prefix);
                break;
            }
        }
        String name = path.substring(path.lastIndexOf('/') + 1).toUpperCase();
        String acc = str(req, "customerAccountParams", "account");
        String psd = str(req, "customerAccountParams", "password");
        switch (path) {
            case "/login/user/init":
                return init(req);
            case "/login/user/register/customer":
                if (acc.isEmpty() || psd.isEmpty()) return reply(1001, "Account and password are required", null);
                if (accounts.containsKey(acc)) return reply(1002, "This account is already registered", null);
                User u = newUser("CUSTOMER", acc);
                u.password = psd;
                accounts.put(acc, u);
                return reply(200, "Registered", obj("userId", Long.parseLong(u.id)));
            case "/login/user/login/customer":
                u = accounts.get(acc);
                if (u == null) return reply(1003, "No such account", null);
                if (!u.password.equals(psd)) return reply(1004, "Wrong password", null);
                return login(u, true);
            case "/login/token/login":
                return me == null ? reply(1101, "Token is invalid, please log in again", null) : login(me, false);
            case "/login/user/login/visitor":
                u = users.get(str(req, "visitorAccountParams", "productUserId"));
                if (u == null || !u.links.contains("VISITOR")) u = newUser("VISITOR", "Guest");
                return login(u, true);
            case "/login/user/login/google":
            case "/login/user/login/facebook":
            case "/login/user/login/huawei":
                String openId = str(req, name.toLowerCase() + "AccountParams", "openId");
                if (openId.isEmpty()) return reply(1005, "openId is required", null);
                u = openIds.get(name + ":" + openId);
                if (u == null) {
                    u = newUser(name, name.toLowerCase());
                    openIds.put(name + ":" + openId, u);
                }
                return login(u, true);
            case "/login/verifyCode/send":
                if (str(req, "mobile").isEmpty()) return reply(1008, "Mobile number is required", null);
                verifyCodes.put(str(req, "mobile"), String.format("%06d", random.nextInt(1000000)));
                return reply(200, "Code sent", null);
            case "/charge/pay/verifyReceipt":
                Order o = orders.get(str(req, "orderId"));
                if (o == null) return reply(1010, "Unknown order", null);
                if (!o.feepoint.equals(str(parse(str(req, "googleReceipt", "receipt")), "productId"))) {
                    return reply(1011, "Receipt does not match the order", null);
                }
                o.paid = true;
                return reply(200, "Verified", o.id);
            case "/charge/pay/queryResult":
                o = orders.get(str(req, "orderId"));
                return reply(200, "ok", o == null ? -1 : o.paid ? 2 : 1);
        }
        boolean bind = path.startsWith("/login/user/bind/"), unbind = path.startsWith("/login/user/unbind/");
        if (!bind && !unbind && !path.startsWith("/charge/pay/") && !path.equals("/login/userCenter/bind/listStr")) {
            return null;
        }
        // The rest need a logged-in user
        if (me == null) return reply(1101, "Token is invalid, please log in again", null);
        if (bind) {
            String openId = str(req, name.toLowerCase() + "AccountParams", "openId");
            if (openId.isEmpty()) return reply(1005, "openId is required", null);
            User other = openIds.get(name + ":" + openId);
            if (other != null && other != me) return reply(1006, "This " + name + " account is bound to another user", null);
            openIds.put(name + ":" + openId, me);
            me.links.add(name);
            return login(me, false);
        }
        if (unbind) {
            if (!me.links.remove(name)) return reply(1007, name + " is not bound", null);
            openIds.entrySet().removeIf(e -> e.getValue() == me && e.getKey().startsWith(name + ":"));
            return login(me, false);
        }
        switch (path) {
            case "/login/userCenter/bind/listStr":
                return reply(200, "ok", String.join(",", me.links));
            case "/charge/pay/payInit":
                String money = str(req, "preOrderParam", "money");
                if (!h5Pay) return reply(200, "ok", obj("money", Integer.parseInt(money), "payType", 4, "paymentTermsSwitch", false));
                Order o = newOrder(str(req, "preOrderParam", "feepoint"));
                return reply(200, "ok", obj("money", Integer.parseInt(money), "payType", 4, "paymentTermsSwitch", true,
                        "h5Url", baseUrl + "/pay/h5?orderId=" + o.id + "&money=" + money, "domainUrl", baseUrl));
            case "/charge/pay/preOrder":
                String feepoint = str(req, "feepoint");
                if (feepoint.isEmpty()) return reply(1009, "feepoint is required", null);
                o = newOrder(feepoint);
                String key = Base64.getEncoder().encodeToString(payKeys.getPublic().getEncoded());
                return reply(200, "ok", obj("orderId", o.id, "googlePlayInfo",
                        obj("feePoint", feepoint, "payAppId", feepoint, "publicKey", key, "subscribe", false)));
        }
        return null;
    }

    private Map<String, Object> init(JsonObject req) {
        if (refuseInit > 0) {
            refuseInit--;
            return reply(500, "Init refused", null);
        }
        String deviceId = str(req, "common", "deviceId");
        return reply(200, "ok", obj(
                "deviceId", deviceId.isEmpty() ? UUID.randomUUID().toString() : deviceId,
                "uiConfig", obj("serviceUrl", baseUrl + "/page/service", "userCenterUrl", baseUrl + "/page/userCenter",
                        "showUI", true),
                "loginMethodConfig", obj("mainLoginMethod", loginMethods.split("\\|")[0], "loginMethods", loginMethods),
                "thirdPartySdkConfig", obj("captchaAppId", captchaAppId)));
    }

    private User newUser(String kind, String nick) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.nick = "CUSTOMER".equals(kind) ? nick : nick + u.id;
        u.links.add(kind);
        users.put(u.id, u);
        return u;
    }

    private Order newOrder(String feepoint) {
        Order o = new Order();
        o.id = "SO" + nextId++;
        o.feepoint = feepoint;
        orders.put(o.id, o);
        return o;
    }

    /** A login reply; a fresh login gets a new token, a token login or bind keeps it. */
    private Map<String, Object> login(User u, boolean newToken) {
        if (newToken || u.token == null) {
            tokens.remove(u.token);
            u.token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(u.token, u);
        }
        long time = System.currentTimeMillis();
        return reply(200, "ok", obj("userId", Long.parseLong(u.id), "userToken", u.token, "loginTime", time,
                "nickName", u.nick, "mobile", "", "newProductUser", u.logins++ == 0, "sign", sign(u.id + time),
                "binds", obj("FACEBOOK", u.links.contains("FACEBOOK"), "EMAIL", u.links.contains("EMAIL"),
                        "GOOGLE", u.links.contains("GOOGLE"))));
    }

    /** What the game server checks a login with: SHA-256 of userId, loginTime and this server's key. */
    private String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(utf8(text + signKey))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String page(String path, String query) {
        String title = path.equals("/page/service") ? "Customer service" : path.equals("/page/userCenter") ? "User centre" : "Pay";
        Map<String, String> q = form(query == null ? "" : query);
        String text = q.isEmpty() ? "" : "<p>Order " + q.get("orderId") + ", amount " + q.get("money") + "</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + text + "</body></html>";
    }

    /** The game's web files for a version: index.html and its script. */
    private static byte[] gameZip(String ver) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(utf8("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Game " + ver
                    + "</title><script src=\"js/main.js\"></script></head><body></body></html>"));
            zip.putNextEntry(new ZipEntry("js/main.js"));
            zip.write(utf8("var GAME_VERSION = \"" + ver + "\";\n"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static boolean take(List<String> prefixes, String path) {
        for (String prefix : prefixes) {
            if (path.startsWith(prefix)) {
                return prefixes.remove(prefix);
            }
        }
        return false;
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The text at keys inside o, "" when missing. */
    private static String str(JsonObject o, String... keys) {
        JsonElement e = o;
        for (String k : keys) {
            e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(k) : null;
        }
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
