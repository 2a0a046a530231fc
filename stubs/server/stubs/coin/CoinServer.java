package stubs.coin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import stubs.account.AccountServer;
import stubs.http.StubServer;

/**
 * Stand-in for the flow coin service the home tab asks (coin.example, /api/getUserCoin.do,
 * api2.CloudApi.getUserCoin): checks the request as the account service does (paras
 * XXTEA-encrypted under the secret of its appId, signed by HMAC), and answers the coins and level
 * the test gives the account (setCoins: its user id and access token) as JsonParser.parseCoinInfo
 * reads them.
 */
public final class CoinServer {
    private static final Map<String, String> SECRETS = new ConcurrentHashMap<>();
    /** user id -> {access token, coins, level} */
    private static final Map<String, String[]> COINS = new ConcurrentHashMap<>();

    private CoinServer() {
    }

    public static void start(String appId, String secret) throws Exception {
        SECRETS.put(appId, secret);
        StubServer.start();
        StubServer.register("coin.example", CoinServer::handle);
    }

    public static void setCoins(String userId, String accessToken, int coins, int level) {
        COINS.put(userId, new String[] {accessToken, String.valueOf(coins), String.valueOf(level)});
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery());
        } catch (Exception e) {
            answer = new JSONObject(Map.of("result", 65535, "msg", "bad request: " + e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject answer(String path, String query) throws Exception {
        Map<String, String> form = StubServer.form(query);
        String appId = form.get("appId");
        String secret = appId == null ? null : SECRETS.get(appId);
        if (!path.endsWith("/api/getUserCoin.do") || secret == null) {
            return new JSONObject().put("result", 4097).put("msg", "unknown appId or path");
        }
        if (!AccountServer.signed(form, secret)) {
            return new JSONObject().put("result", 4098).put("msg", "sign error");
        }
        Map<String, String> p = AccountServer.decrypt(form.get("paras"), secret);
        String[] coins = COINS.get(String.valueOf(p.get("userId")));
        if (coins == null || !coins[0].equals(p.get("accessToken"))) {
            return new JSONObject().put("result", 11000).put("msg", "accessToken invalid");
        }
        return new JSONObject().put("result", 0).put("msg", "").put("coin", Integer.parseInt(coins[1]))
                .put("level", Integer.parseInt(coins[2]));
    }
}
