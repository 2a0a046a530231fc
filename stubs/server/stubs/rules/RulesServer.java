package stubs.rules;

import com.cn21.openapi.util.helper.StringUtil;
import com.cn21.openapi.util.helper.XXTea;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import stubs.http.StubServer;

/**
 * Stand-in for the emulator rules service (open.rules-service.example): answers
 * getHardwareInfoRule.do with the rules it was given, XXTEA-encrypted under the app's secret as
 * the device library reads them, with a version and the server time.
 */
public final class RulesServer {
    private static volatile String secret;
    private static volatile JSONObject rules;
    public static volatile int requests;

    private RulesServer() {
    }

    public static void start(String appSecret, JSONObject hardwareRules) throws Exception {
        secret = appSecret;
        rules = hardwareRules;
        StubServer.start();
        StubServer.register("open.rules-service.example", RulesServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        requests++;
        String answer;
        try {
            String data = XXTea.encrypt(rules.toString(), "UTF-8", StringUtil.toHex(secret.getBytes()));
            answer = new JSONObject().put("result", 0).put("timeStamp", System.currentTimeMillis())
                    .put("updateVersion", "2").put("data", URLEncoder.encode(data, "UTF-8")).toString();
        } catch (Exception e) {
            answer = "{\"result\":-1}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
