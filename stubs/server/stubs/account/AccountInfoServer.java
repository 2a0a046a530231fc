package stubs.account;

import com.cn21.openapi.util.helper.StringUtil;
import com.cn21.openapi.util.helper.XXTea;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import stubs.http.StubServer;

/**
 * Stand-in for the account info service (open.account.example) that the personal info screen
 * saves to: updateUserInfo.do (mail, gender, birthday, signature... of the user whose access token
 * comes in) and uploadPhoto.do (the avatar, multipart); requests are checked and decrypted as
 * AccountServer does. What is saved goes into the same user record that AccountServer's
 * getUserInfo.do answers from; uploaded photos are kept and served at /photo/&lt;userId&gt;.jpg.
 * privilege/getPrvfortake.do (the conference call's minutes claim, signed the same way) takes a
 * privilege the test gave the access token ({@link #givePrivilege}) once, keeps the claim and answers
 * success 1, else success 0 with the reason in msg.
 * AccountServer hands these two paths on here when they come to open.e.189.cn.
 */
public final class AccountInfoServer {
    public static final String HOST = "open.account.example";
    private static final Map<String, String> SECRETS = new ConcurrentHashMap<>();
    /** Uploaded avatars by user id. */
    public static final Map<String, byte[]> PHOTOS = new ConcurrentHashMap<>();
    /** Privilege ids not yet taken, by access token. */
    private static final Map<String, Set<String>> PRIVILEGES = new ConcurrentHashMap<>();
    /** The claims taken: token, privilegeId and userAgent as sent. */
    public static final List<Map<String, String>> CLAIMS = new CopyOnWriteArrayList<>();

    private AccountInfoServer() {
    }

    public static void start(String appId, String secret) throws Exception {
        SECRETS.put(appId, secret);
        StubServer.start();
        StubServer.register(HOST, AccountInfoServer::handle);
    }

    /** The account of this access token may take this privilege (once). */
    public static void givePrivilege(String accessToken, int privilegeId) {
        PRIVILEGES.computeIfAbsent(accessToken, k -> ConcurrentHashMap.newKeySet()).add(String.valueOf(privilegeId));
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/photo/") && PHOTOS.containsKey(path.substring(7, path.length() - 4))) {
            byte[] photo = PHOTOS.get(path.substring(7, path.length() - 4));
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, photo.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(photo);
            }
            return;
        }
        JSONObject answer;
        try {
            Map<String, String> form = new HashMap<>();
            byte[] file = read(exchange, form);
            answer = answer(path, form, file);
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

    /** Fills form from the query and a url-encoded or multipart body; returns the file part, if any. */
    private static byte[] read(HttpExchange exchange, Map<String, String> form) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = type.startsWith("multipart/") ? "" : new String(body, StandardCharsets.UTF_8);
        form.putAll(StubServer.form((query == null ? "" : query) + "&" + text));
        if (!type.startsWith("multipart/")) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int next = indexOf(body, boundary, at + boundary.length);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, at, headersEnd - at, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            int name = headers.indexOf("name=\"");
            String field = headers.substring(name + 6, headers.indexOf('"', name + 6));
            if (headers.contains("filename=")) {
                file = value;
            } else {
                form.put(field, new String(value, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static JSONObject answer(String path, Map<String, String> form, byte[] file) throws Exception {
        String appId = form.get("appId");
        String secret = appId == null ? null : SECRETS.get(appId);
        if (secret == null) {
            return result(4097, "unknown appId");
        }
        if (!AccountServer.signed(form, secret)) {
            return result(4098, "sign error");
        }
        Map<String, String> p = new HashMap<>();
        for (String pair : XXTea.decrypt(form.get("paras"), "UTF-8", StringUtil.toHex(secret.getBytes())).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (path.endsWith("/privilege/getPrvfortake.do")) {
            Set<String> open = PRIVILEGES.get(String.valueOf(p.get("token")));
            if (open == null || !open.remove(p.get("privilegeId"))) {
                return new JSONObject().put("success", 0).put("msg", "没有可领取的特权");
            }
            CLAIMS.add(p);
            return new JSONObject().put("success", 1).put("msg", "");
        }
        JSONObject user = AccountServer.userByAccessToken(p.get("accessToken"));
        if (user == null) {
            return result(11000, "accessToken invalid");
        }
        if (path.endsWith("/account/updateUserInfo.do")) {
            for (String field : new String[] {"intro", "mail", "position", "birthday", "qq", "address"}) {
                if (p.containsKey(field)) {
                    user.put(field, p.get(field));
                }
            }
            if (p.containsKey("gender")) {
                user.put("gender", Integer.parseInt(p.get("gender")));
            }
            return result(0, "");
        }
        if (path.endsWith("/account/uploadPhoto.do")) {
            if (file == null || file.length == 0) {
                return result(1, "no photo");
            }
            String userId = user.getString("userId");
            PHOTOS.put(userId, file);
            String url = "http://" + HOST + "/photo/" + userId + ".jpg";
            user.put("userIconUrl", url);
            return result(0, "").put("headUrlLarge", url).put("imgurl", url).put("detail", url);
        }
        return result(4097, "unsupported: " + path);
    }

    private static JSONObject result(int code, String msg) throws Exception {
        return new JSONObject().put("result", code).put("msg", msg);
    }
}
