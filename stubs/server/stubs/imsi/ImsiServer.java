package stubs.imsi;

import com.cyrovio.cloudcontacts.dao.CallLogDao;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import stubs.http.StubServer;

/**
 * Stand-in for the number lookup by IMSI (zx.passport.189.cn/.../MDNIMSIRelation.asmx/QueryMDNByIMSI),
 * written from dao.CallLogDao.getUserNumber and model.GetNumber: a request's Authencitator is
 * checked against the devices it is given (3DES of the SHA-1 of DeviceNo + IMSI + StampTime under the
 * device's key, as CallLogDao.getAuthenicator makes it), and the number (MDN) of the IMSI it is given
 * is answered; an unknown device or IMSI gets an empty MDN.
 */
public final class ImsiServer {
    private static final Map<String, String> DEVICE_KEYS = new ConcurrentHashMap<>();
    private static final Map<String, String> NUMBERS = new ConcurrentHashMap<>();

    private ImsiServer() {
    }

    /** Serves the lookup for a device (DeviceNo) whose requests are signed with keyHex. */
    public static void start(String deviceNo, String keyHex) throws Exception {
        DEVICE_KEYS.put(deviceNo, keyHex);
        StubServer.start();
        StubServer.register("zx.passport.189.cn", ImsiServer::handle);
    }

    public static void addImsi(String imsi, String mdn) {
        NUMBERS.put(imsi, mdn);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubServer.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String key = DEVICE_KEYS.get(String.valueOf(form.get("DeviceNo")));
        String mdn = "";
        if (key != null && CallLogDao.getAuthenicator(form.get("DeviceNo") + form.get("IMSI") + form.get("StampTime"), key)
                .equals(form.get("Authencitator"))) {
            mdn = NUMBERS.getOrDefault(String.valueOf(form.get("IMSI")), "");
        }
        byte[] body;
        try {
            body = new JSONObject().put("MDN", mdn).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            body = "{}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
