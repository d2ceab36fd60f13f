// Stand-in for the SDK's game-account/payment server: one small HTTP server on 127.0.0.1 that keeps
// accounts, tokens and orders in memory and answers the SDK's requests from what they carry.
//
// Pay rule (uc/pay/getOrder.do): a productID containing "web" is paid on a web page this server
// serves (url = http://127.0.0.1:<port>/pay/page.do?orderID=...); any other product gets an empty
// url, which sends the SDK to Google billing.
//
// Update rule (sdk/gameUpdate.do): a gameVersion lower than minGameVersion (dotted parts compared as
// numbers) is forced to update (isForce 1), any other is not (isForce 0).
package sdkserver;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

public class SdkServer {

    /** Each request as "path k=v&k=v" (decoded), in arrival order. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** The lowest game version the server still accepts; a run may raise it. */
    public static volatile String minGameVersion = "1.0";

    /** User names and passwords: 6 to 20 letters or digits. */
    private static final String FORMAT = "[A-Za-z0-9]{6,20}";
    private static final String EMAIL_FORMAT = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static final String ALPHANUM = "abcdefghijkmnpqrstuvwxyz23456789";
    /** Menu item the welcome notice belongs to (see openGame). */
    private static final String NEWS_ITEM = "2";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static String base;

    // All state below is guarded by the SdkServer class lock.
    private static final Map<String, Account> accounts = new HashMap<>();   // by key(loginType, name)
    private static final Map<String, Account> tokens = new HashMap<>();
    /** Devices (udid) that reported opening the game. */
    private static final Set<String> devices = new HashSet<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static int nextUserId = 10001;
    private static int nextOrder = 1;

    static class Account {
        int id;
        String type, name, password, udid, email = "", created, token;
        boolean welcomed;
    }

    static class Order {
        String id, productID, productName, money;
        String state = "new";
    }

    /** Starts the server once, routes the SDK's hosts to it and returns its base url. */
    public static synchronized String start() {
        if (server != null) {
            return base;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the SDK server", e);
        }
        server.createContext("/", SdkServer::handle);
        server.start();
        base = "http://127.0.0.1:" + port() + "/";
        HttpRequest.setConnectionFactory(new HttpRequest.ConnectionFactory() {
            @Override
            public HttpURLConnection create(URL url) throws IOException {
                return (HttpURLConnection) route(url).openConnection();
            }

            @Override
            public HttpURLConnection create(URL url, Proxy proxy) throws IOException {
                return (HttpURLConnection) route(url).openConnection(proxy);
            }
        });
        return base;
    }

    private static int port() {
        return server.getAddress().getPort();
    }

    /** Any host but this machine goes to this server, same path and query, plain http. */
    private static URL route(URL url) throws IOException {
        String host = url.getHost();
        if ("127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host)) {
            return url;
        }
        return new URL("http", "127.0.0.1", port(), url.getFile());
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
            p.putAll(parse(body));
            StringJoiner form = new StringJoiner("&");
            for (Map.Entry<String, String> e : p.entrySet()) {
                form.add(e.getKey() + "=" + e.getValue());
            }
            requests.add(path + " " + form);
            synchronized (SdkServer.class) {
                answer(ex, path, p);
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void answer(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        switch (path) {
            case "/user/reg.do": json(ex, register(p)); break;
            case "/user/login.do": json(ex, login(p)); break;
            case "/user/token.do": json(ex, tokenLogin(p)); break;
            case "/user/random.do": json(ex, quickLogin(p)); break;
            case "/sdk/openGame.do": json(ex, openGame(p)); break;
            case "/sdk/gameUpdate.do": json(ex, gameUpdate(p)); break;
            case "/sdk/customer.do": customer(ex, p); break;
            case "/email/sendUserInfo.do": json(ex, sendUserInfo(p)); break;
            case "/stat/exit.do": json(ex, statExit(p)); break;
            case "/uc/pay/getOrder.do": json(ex, getOrder(p)); break;
            case "/pay/google/payCallback.html": text(ex, HttpURLConnection.HTTP_OK, "text/plain", payCheck(p, "paid")); break;
            case "/pay/google/payuse.html": text(ex, HttpURLConnection.HTTP_OK, "text/plain", payCheck(p, "consumed")); break;
            case "/pay/google/paystate.html": text(ex, HttpURLConnection.HTTP_OK, "text/plain", payCheck(p, "reported")); break;
            case "/pay/page.do": payPage(ex, p); break;
            default: text(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "404 Not Found");
        }
    }

    // ---- accounts ----

    private static Map<String, Object> register(Map<String, String> p) {
        String name = p.getOrDefault("userName", ""), password = p.getOrDefault("password", "");
        if (name.isEmpty() || password.isEmpty()) {
            return reply(-4, "user name and password are required", null);
        }
        if (name.length() > 20) {
            return reply(-2, "user name too long", null);
        }
        if (!name.matches(FORMAT)) {
            return reply(-4, "user name must be 6-20 letters or digits", null);
        }
        if (!password.matches(FORMAT)) {
            return reply(0, "password must be 6-20 letters or digits", null);
        }
        if (accounts.containsKey(key("0", name))) {
            return reply(-1, "user name already taken", null);
        }
        return signedIn(create("0", name, password, p.get("udid")), false);
    }

    private static Map<String, Object> login(Map<String, String> p) {
        String type = p.getOrDefault("loginType", "0"), name = p.getOrDefault("userName", "");
        if (name.isEmpty()) {
            return reply(-5, "unknown user", null);
        }
        Account a = accounts.get(key(type, name));
        if ("1".equals(type) || "2".equals(type)) {
            // Facebook (1) / Google (2): the provider vouches for the user; first sight makes the account.
            if (p.getOrDefault("thirdToken", "").isEmpty()) {
                return reply(0, "missing third-party token", null);
            }
            if (a == null) {
                a = create(type, name, "", p.get("udid"));
            }
        } else if (a == null) {
            return reply(-5, "unknown user", null);
        } else if (!a.password.equals(p.get("password"))) {
            return reply(-3, "wrong password", null);
        }
        newToken(a);
        return signedIn(a, false);
    }

    private static Map<String, Object> tokenLogin(Map<String, String> p) {
        Account a = tokens.get(p.getOrDefault("token", ""));
        return a == null ? reply(-6, "please log in again", null) : signedIn(a, false);
    }

    private static Map<String, Object> quickLogin(Map<String, String> p) {
        String name;
        do {
            name = "gp" + randomText(8);
        } while (accounts.containsKey(key("0", name)));
        return signedIn(create("0", name, randomText(8), p.get("udid")), true);
    }

    private static Account create(String type, String name, String password, String udid) {
        Account a = new Account();
        a.id = nextUserId++;
        a.type = type;
        a.name = name;
        a.password = password;
        a.udid = udid == null ? "" : udid;
        a.created = now();
        accounts.put(key(type, name), a);
        newToken(a);
        return a;
    }

    private static String key(String type, String name) {
        return "1".equals(type) || "2".equals(type) ? type + ":" + name : name;
    }

    private static void newToken(Account a) {
        String token;
        do {
            token = randomText(32);
        } while (tokens.containsKey(token));
        a.token = token;
        tokens.put(token, a);
    }

    /** The login answer: the account, the device's other accounts, its notices and a first-time pop-up. */
    private static Map<String, Object> signedIn(Account a, boolean withPassword) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userName", a.name);
        data.put("token", a.token);
        data.put("userId", String.valueOf(a.id));
        data.put("niceName", a.name);
        data.put("email", a.email);
        data.put("mobile", "");
        data.put("createdTime", a.created);
        data.put("activeTime", now());
        if (withPassword) {
            data.put("password", a.password);
        }
        List<Map<String, Object>> others = new ArrayList<>();
        for (Account o : accounts.values()) {
            if (o != a && "0".equals(o.type) && !a.udid.isEmpty() && a.udid.equals(o.udid)) {
                others.add(map("userName", o.name, "token", o.token));
            }
        }
        data.put("accounts", others);
        data.put("notices", List.of(map("id", "welcome" + a.id, "startTime", a.created, "sdkNavId", NEWS_ITEM)));
        List<Map<String, Object>> pops = new ArrayList<>();
        if (!a.welcomed) {
            a.welcomed = true;
            pops.add(map("id", "welcome" + a.id, "title", "Welcome, " + a.name,
                    "url", base + "wap/news.do?id=welcome" + a.id, "titleIcon", base + "img/welcome.png"));
        }
        data.put("popWindow", pops);
        return reply(1, "success", data);
    }

    private static Map<String, Object> sendUserInfo(Map<String, String> p) {
        Account a = tokens.get(p.getOrDefault("token", ""));
        if (a == null || !a.name.equals(p.get("userName")) || !a.password.equals(p.get("password"))) {
            return reply(0, "account does not match", null);
        }
        String email = p.getOrDefault("email", "");
        if (!email.matches(EMAIL_FORMAT)) {
            return reply(-1, "please check the e-mail address", null);
        }
        a.email = email;
        return reply(1, "account sent to " + email, map("email", email));
    }

    private static Map<String, Object> statExit(Map<String, String> p) {
        return tokens.containsKey(p.getOrDefault("token", ""))
                ? reply(1, "recorded", null) : reply(-6, "please log in again", null);
    }

    // ---- game configuration ----

    private static Map<String, Object> openGame(Map<String, String> p) {
        devices.add(p.getOrDefault("udid", ""));
        String game = p.getOrDefault("gameId", "");
        List<Map<String, Object>> menu = new ArrayList<>();
        menu.add(item("1", "User centre", "wap/index.do"));
        menu.add(item(NEWS_ITEM, "News", "wap/news.do"));
        menu.add(item("3", "Customer service", "wap/customer.do"));
        Map<String, Object> title = map("img", "", "text", game.isEmpty() ? "Game centre" : "Game " + game);
        return reply(1, "success", map("title", title, "setting", menu));
    }

    private static Map<String, Object> item(String id, String name, String page) {
        return map("id", id, "iconUrl", base + "img/menu" + id + ".png", "name", name, "url", base + page);
    }

    private static Map<String, Object> gameUpdate(Map<String, String> p) {
        String game = p.getOrDefault("gameId", "0");
        int isForce = older(p.getOrDefault("gameVersion", ""), minGameVersion) ? 1 : 0;
        return reply(1, "success", map("isForce", isForce, "downloadUrl", base + "download/game" + game + ".apk"));
    }

    /** Whether version a is lower than b, dotted parts compared as numbers (a missing or non-numeric part is 0). */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d < 0;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Customer service: a device that never opened the game (openGame) is unknown (HTTP 401); a device with an
     * account gets state 0 and the hotline with that account's extension; any other gets state 404
     * (the SDK then opens the service page).
     */
    private static void customer(HttpExchange ex, Map<String, String> p) throws IOException {
        String udid = p.getOrDefault("udid", "");
        if (!devices.contains(udid)) {
            text(ex, HttpURLConnection.HTTP_UNAUTHORIZED, "text/plain", "Unknown device");
            return;
        }
        Account found = null;
        for (Account a : accounts.values()) {
            if (udid.equals(a.udid) && (found == null || a.id > found.id)) {
                found = a;
            }
        }
        Map<String, Object> r = found == null
                ? map("state", 404, "msg", "no account on this device")
                : map("state", 0, "data", String.format("+1-800-555-%04d", found.id % 10000));
        json(ex, r);
    }

    // ---- payment ----

    private static Map<String, Object> getOrder(Map<String, String> p) {
        Account a = tokens.get(p.getOrDefault("token", ""));
        if (a == null) {
            return reply(-6, "please log in again", null);
        }
        Order o = new Order();
        o.id = String.format("%d%05d", a.id, nextOrder++);
        o.productID = p.getOrDefault("productID", "");
        o.productName = p.getOrDefault("productName", o.productID);
        o.money = p.getOrDefault("money", "0");
        orders.put(o.id, o);
        String url = o.productID.contains("web") ? base + "pay/page.do?orderID=" + o.id : "";
        return reply(1, "success", map("orderID", o.id, "url", url));
    }

    /** Google pay checks: "ok" and the order moves to state when this server issued it, else "fail". */
    private static String payCheck(Map<String, String> p, String state) {
        Order o = orders.get(p.getOrDefault("orderID", ""));
        if (o == null) {
            return "fail";
        }
        o.state = state;
        return "ok";
    }

    /** The web pay page: shows the order; its form posts back here with pay=1 to pay it. */
    private static void payPage(HttpExchange ex, Map<String, String> p) throws IOException {
        Order o = orders.get(p.getOrDefault("orderID", ""));
        if (o == null) {
            text(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/html; charset=utf-8", "<html><body><p>Unknown order</p></body></html>");
            return;
        }
        if ("1".equals(p.get("pay"))) {
            o.state = "paid";
        }
        String status = "paid".equals(o.state) ? "<p>Paid. Thank you!</p>"
                : "<form method=\"post\" action=\"/pay/page.do\"><input type=\"hidden\" name=\"orderID\" value=\""
                + o.id + "\"><input type=\"hidden\" name=\"pay\" value=\"1\"><button>Pay</button></form>";
        text(ex, HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", "<html><body><h3>Order " + o.id + "</h3><p>"
                + escape(o.productName) + ": " + escape(o.money) + "</p>" + status + "</body></html>");
    }

    // ---- helpers ----

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> r = map("code", code, "msg", msg);
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String randomText(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHANUM.charAt(RANDOM.nextInt(ALPHANUM.length())));
        }
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void json(HttpExchange ex, Map<String, Object> body) throws IOException {
        text(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static void text(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
