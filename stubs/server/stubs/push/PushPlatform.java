package stubs.push;

import com.cn21.push.util.CryptoUtils;
import com.cn21.push.util.DigestUtils;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.http.StubServer;

/**
 * Stand-in for the push platform's client API (server.example/api/v2/client/*.do), written from
 * the push SDK's NetAccessor and RegisterParser. Each request carries appId in clear and the other
 * fields in "p", encrypted with the app's secret and signed with md5(p + secret). It registers
 * devices, names the MQTT broker (Debian's mosquitto on this machine) in its answer, and keeps
 * subscriptions and read marks per device. It answers the public accounts it is given (addPubAccount)
 * by pubId and by a keyword in their name or description.
 */
public final class PushPlatform {

    /** The broker the platform hands out: mosquitto on loopback, as .ci/run starts it. */
    static final String BROKER_HOST = System.getProperty("push.broker.host", "127.0.0.1");
    static final String BROKER_PORT = System.getProperty("push.broker.port", "1883");

    private static final Map<Long, String> APPS = new ConcurrentHashMap<>();
    /** deviceId by appId + "/" + sn */
    private static final Map<String, String> DEVICES = new ConcurrentHashMap<>();
    /** pubIds (with their tags) subscribed by each deviceId */
    public static final Map<String, Map<String, String>> SUBSCRIPTIONS = new ConcurrentHashMap<>();
    /** msgIds marked read by each deviceId */
    public static final Map<String, Set<String>> READ = new ConcurrentHashMap<>();
    /** public accounts by pubId */
    private static final Map<String, JSONObject> PUB_ACCOUNTS = new ConcurrentHashMap<>();

    private PushPlatform() {
    }

    /** Serves the platform on server.example; appId/appSecret is an app registered with it. */
    public static void start(long appId, String appSecret) throws Exception {
        APPS.put(appId, appSecret);
        StubServer.start();
        StubServer.register("server.example", PushPlatform::handle);
    }

    public static void addPubAccount(long pubId, String name, String description) throws Exception {
        PUB_ACCOUNTS.put(String.valueOf(pubId), new JSONObject().put("pubId", pubId).put("name", name)
                .put("description", description));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            answer = answer(exchange);
        } catch (Exception e) {
            answer = error(500, String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject answer(HttpExchange exchange) throws Exception {
        Map<String, String> form = split(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), true);
        String secret = APPS.get(Long.parseLong(form.getOrDefault("appId", "0")));
        if (secret == null) {
            return error(1, "unknown appId");
        }
        // the SDK url-encodes p once more before the form encoding
        String p = URLDecoder.decode(form.getOrDefault("p", ""), "UTF-8");
        if (!DigestUtils.md5(p + secret).equals(form.get("sign"))) {
            return error(2, "bad sign");
        }
        byte[] plain = CryptoUtils.decryptBytes(Base64.getDecoder().decode(p), secret.getBytes(StandardCharsets.UTF_8));
        if (plain == null) {
            return error(2, "bad p");
        }
        Map<String, String> params = split(new String(plain, StandardCharsets.UTF_8), false);
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        String deviceId = params.get("deviceId");
        if ("register.do".equals(call)) {
            deviceId = DEVICES.computeIfAbsent(params.get("appId") + "/" + params.get("sn"),
                    k -> "dev" + (DEVICES.size() + 1));
            return server(deviceId, secret);
        }
        if ("getPubAccount.do".equals(call)) {
            JSONObject pub = PUB_ACCOUNTS.get(String.valueOf(params.get("pubId")));
            return pub == null ? error(4, "unknown pubId") : new JSONObject(pub.toString()).put("errorCode", 0);
        }
        if ("searchPubAccount.do".equals(call)) {
            String keyword = String.valueOf(params.get("keyword"));
            JSONArray found = new JSONArray();
            for (JSONObject pub : PUB_ACCOUNTS.values()) {
                if (pub.getString("name").contains(keyword) || pub.getString("description").contains(keyword)) {
                    found.put(pub);
                }
            }
            return new JSONObject().put("errorCode", 0).put("pubAccountList", found);
        }
        if (deviceId == null || !DEVICES.containsValue(deviceId)) {
            return error(3, "unknown deviceId");
        }
        JSONObject ok = new JSONObject().put("errorCode", 0);
        Map<String, String> subs = SUBSCRIPTIONS.computeIfAbsent(deviceId, k -> new LinkedHashMap<>());
        switch (call) {
            case "getServer.do":
                return server(deviceId, secret);
            case "subscribe.do":
                subs.put(params.get("pubId"), params.getOrDefault("tags", ""));
                return ok.put("openId", deviceId + "_" + params.get("pubId"));
            case "unSubscribe.do":
                subs.remove(params.get("pubId"));
                return ok;
            case "getSubscribeList.do":
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String> e : subs.entrySet()) {
                    list.put(new JSONObject().put("pubId", Long.parseLong(e.getKey())).put("tags", e.getValue()));
                }
                return ok.put("subscribeList", list);
            case "markReadMsg.do":
                READ.computeIfAbsent(deviceId, k -> new TreeSet<>()).add(params.get("msgId"));
                return ok;
            default:
                return error(404, "no such call " + call);
        }
    }

    /** The broker's address for a device; its MQTT password travels encrypted with the app secret. */
    private static JSONObject server(String deviceId, String secret) throws Exception {
        String passwd = Base64.getEncoder().encodeToString(CryptoUtils.encryptBytes(
                ("pw-" + deviceId).getBytes(StandardCharsets.UTF_8), secret.getBytes(StandardCharsets.UTF_8)));
        return new JSONObject().put("errorCode", 0).put("errorMsg", "").put("deviceId", deviceId)
                .put("keepalive", 60)
                .put("server", new JSONObject().put("ip", BROKER_HOST).put("port", BROKER_PORT)
                        .put("user", deviceId).put("passwd", passwd));
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("errorCode", code).put("errorMsg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> split(String s, boolean urlEncoded) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                map.put(pair.substring(0, eq), urlEncoded ? URLDecoder.decode(value, "UTF-8") : value);
            }
        }
        return map;
    }
}
