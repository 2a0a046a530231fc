/*
 * Answers getCloudUserInfo.do from the quotas that setQuota stores. A wrong appKey gives result 1,
 * an unknown account or token gives result 2, and otherwise it gives result 0 with capacity and
 * available as strings. start puts this handler before the host's earlier one only once, and other
 * paths go to that handler, or get 404 when there is none.
 */
package stubs.quota;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import stubs.http.StubServer;

/**
 * Stand-in for the cloud storage quota the home tab asks (pim.contacts.example,
 * /api/v25/getCloudUserInfo.do?accessToken=&appKey=&accountName=&tag=, api2.CloudApi.getECloudUserInfo):
 * checks the app key it is given and the account's access token, and answers the capacity and
 * the available bytes the test gives the account (setQuota) as JsonParser.parseUserQuota reads
 * them. Other paths of that host go on to the handler registered before it (MeetingServer).
 */
public final class QuotaServer implements HttpHandler {
    private static final String HOST = "pim.contacts.example";
    /** account name -> {access token, capacity, available} */
    private static final Map<String, String[]> QUOTAS = new ConcurrentHashMap<>();
    private static volatile String appKey;
    private final HttpHandler next;

    private QuotaServer(HttpHandler next) {
        this.next = next;
    }

    @SuppressWarnings("unchecked")
    public static void start(String key) throws Exception {
        appKey = key;
        StubServer.start();
        Map<String, HttpHandler> handlers = (Map<String, HttpHandler>) System.getProperties().get("stubs.http.handlers");
        HttpHandler previous = handlers == null ? null : handlers.get(HOST);
        if (!(previous instanceof QuotaServer)) {
            StubServer.register(HOST, new QuotaServer(previous));
        }
    }

    public static void setQuota(String accountName, String accessToken, long capacity, long available) {
        QUOTAS.put(accountName, new String[] {accessToken, String.valueOf(capacity), String.valueOf(available)});
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().endsWith("/api/v25/getCloudUserInfo.do")) {
            if (next == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            } else {
                next.handle(exchange);
            }
            return;
        }
        String raw = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = StubServer.form(raw);
        String[] quota = QUOTAS.get(String.valueOf(query.get("accountName")));
        JSONObject answer = new JSONObject();
        try {
            if (!String.valueOf(appKey).equals(query.get("appKey"))) {
                answer.put("result", 1).put("errorMsg", "appKey invalid");
            } else if (quota == null || !quota[0].equals(query.get("accessToken"))) {
                answer.put("result", 2).put("errorMsg", "accessToken invalid");
            } else {
                answer.put("result", 0).put("errorMsg", "").put("user", new JSONObject().put("loginName", query.get("accountName"))
                        .put("capacity", quota[1]).put("available", quota[2]));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
