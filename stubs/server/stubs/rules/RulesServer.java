package stubs.rules;

import com.cn21.openapi.util.helper.StringUtil;
import com.cn21.openapi.util.helper.XXTea;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import stubs.account.AccountServer;
import stubs.http.StubServer;

/**
 * Stand-in for the emulator rules service (open.rules-service.example): getHardwareInfoRule.do
 * checks the request's sign (HMAC of appId, clientType, format, version and paras under the app's
 * secret, as the device library makes it) and refuses a bad one (result 4098); otherwise it reads
 * the localVersion in the XXTEA paras and answers the server time and the version of the rules it
 * was given, with the rules XXTEA-encrypted under the secret unless that version is the device's.
 */
public final class RulesServer {
    private static volatile String secret;
    private static volatile JSONObject rules;
    private static volatile String version;
    /** The localVersion of each signed request, in order. */
    public static final List<String> ASKED = new CopyOnWriteArrayList<>();

    private RulesServer() {
    }

    public static void start(String appSecret, JSONObject hardwareRules, String rulesVersion) throws Exception {
        secret = appSecret;
        rules = hardwareRules;
        version = rulesVersion;
        StubServer.start();
        StubServer.register("open.rules-service.example", RulesServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            answer = answer(StubServer.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))
                    .put("timeStamp", System.currentTimeMillis()).toString();
        } catch (Exception e) {
            answer = "{\"result\":-1}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject answer(Map<String, String> form) throws Exception {
        String paras = form.get("paras");
        if (paras == null || !AccountServer.signed(form, secret)) {
            return new JSONObject().put("result", 4098).put("msg", "sign error");
        }
        String localVersion = StubServer.form(XXTea.decrypt(paras, "UTF-8", StringUtil.toHex(secret.getBytes()))).get("localVersion");
        ASKED.add(String.valueOf(localVersion));
        JSONObject answer = new JSONObject().put("result", 0).put("updateVersion", version);
        if (!version.equals(localVersion)) {
            answer.put("data", URLEncoder.encode(
                    XXTea.encrypt(rules.toString(), "UTF-8", StringUtil.toHex(secret.getBytes())), "UTF-8"));
        }
        return answer;
    }
}
