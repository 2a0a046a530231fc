package stubs.appversion;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.http.StubServer;

/**
 * Stand-in for the app version service (apps.example, /cloundapp/api/appVersion/getAppLastVersion.do)
 * that the settings' update check asks: it answers the model.UpAppResult JSON for the version it was
 * given, with hasUpdate when the asking appVersionCode is older; it keeps each query it gets.
 */
public final class AppVersionServer {
    public static final String HOST = "apps.example";
    public static final String PATH = "/cloundapp/api/appVersion/getAppLastVersion.do";
    /** The queries received, one map of parameters each. */
    public static final List<Map<String, String>> QUERIES = new CopyOnWriteArrayList<>();
    private static volatile JsonObject latest;

    private AppVersionServer() {
    }

    public static void start() throws Exception {
        StubServer.start();
        StubServer.register(HOST, AppVersionServer::handle);
    }

    /** The newest release: what an older app is told to download. */
    public static void publish(int versionCode, String versionName, String downUrl, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("versionCode", versionCode);
        o.addProperty("versionName", versionName);
        o.addProperty("downUrl", downUrl);
        o.addProperty("updateDecription", description);
        latest = o;
    }

    public static void handle(HttpExchange exchange) throws IOException {
        if (!PATH.equals(exchange.getRequestURI().getPath())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        QUERIES.add(query);
        JsonObject answer = new JsonObject();
        JsonObject release = latest;
        int asking;
        try {
            asking = Integer.parseInt(query.get("appVersionCode"));
        } catch (RuntimeException e) {
            asking = Integer.MAX_VALUE;
        }
        if (release != null) {
            for (String key : release.keySet()) {
                answer.add(key, release.get(key));
            }
            answer.addProperty("hasUpdate", asking < release.get("versionCode").getAsInt());
        } else {
            answer.addProperty("hasUpdate", false);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
