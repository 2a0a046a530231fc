package stubs.account;

import com.cn21.openapi.util.helper.RequestSignatureHelper;
import com.cn21.openapi.util.helper.StringUtil;
import com.cn21.openapi.util.helper.XXTea;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.http.StubServer;

/**
 * Stand-in for the telecom account service (open.e.189.cn), enough for the account SDK to run:
 * a request's paras are XXTEA-decrypted under the secret of its appId and its sign checked, as
 * the SDK makes them. It knows the users that were added (by access token and user token) and
 * answers user info, auto login and QR-code login; confirmed QR codes are kept. For the app's own
 * account screens it texts codes (kept in SENT_CODES), registers numbers, resets passwords and
 * signs in by number and password; its login page (clientSuit/wapLogin4ct.do, which the SDK's
 * DownloadApkActivity opens) signs in users with a password (setPassword). As the one-key
 * login gateway (login-gateway.example) it hands out a login command to text to GATEWAY and
 * signs in the user whose number the command came from (smsReceived is the carrier's part).
 * For a user's own number and access token it answers the packages and balance items it is given
 * (addPackage, addBalance); it tells the number of an IMSI it is given (addImsi) and keeps the
 * client logs uploaded (UPLOADED_LOGS).
 */
public final class AccountServer {
    private static final Map<String, String> SECRETS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> BY_ACCESS_TOKEN = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> BY_USER_TOKEN = new ConcurrentHashMap<>();
    public static final String GATEWAY = "10659000";
    /** Login commands handed out, to the number they were texted from (null until then). */
    private static final Map<String, String> COMMANDS = new ConcurrentHashMap<>();
    /** The last code texted to each mobile number (captcha.do), and each registered number's password. */
    public static final Map<String, String> SENT_CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    /** QR-code uuid to the user id that confirmed it. */
    public static final Map<String, String> CONFIRMED_QR = new ConcurrentHashMap<>();
    /** Each mobile number's packages and balance items, and the number of each IMSI. */
    private static final Map<String, JSONArray> PACKAGES = new ConcurrentHashMap<>();
    private static final Map<String, JSONArray> BALANCES = new ConcurrentHashMap<>();
    private static final Map<String, String> IMSIS = new ConcurrentHashMap<>();
    /** The parameters of each client log uploaded (uploadLogs.do). */
    public static final List<Map<String, String>> UPLOADED_LOGS = new CopyOnWriteArrayList<>();

    private AccountServer() {
    }

    public static void start(String appId, String secret) throws Exception {
        SECRETS.put(appId, secret);
        StubServer.start();
        StubServer.register("open.e.189.cn", AccountServer::handle);
        StubServer.register("login-gateway.example", AccountServer::handle);
    }

    /** An SMS reached the gateway number: a login command texted from a user's number. */
    public static void smsReceived(String fromNumber, String text) {
        if (COMMANDS.containsKey(text)) {
            COMMANDS.put(text, fromNumber);
        }
    }

    public static void addUser(String userId, String userName, String accessToken, String userToken) throws Exception {
        JSONObject user = new JSONObject().put("userId", userId).put("userName", userName)
                .put("nickName", userName).put("openId", "open-" + userId)
                .put("accessToken", accessToken).put("userToken", userToken).put("gender", 0) // 0: not told yet
                .put("mobileName", userName.matches("\\d+") ? userName : ""); // a mobile account's number
        BY_ACCESS_TOKEN.put(accessToken, user);
        BY_USER_TOKEN.put(userToken, user);
    }

    public static void addPackage(String mobile, JSONObject item) {
        PACKAGES.computeIfAbsent(mobile, k -> new JSONArray()).put(item);
    }

    /** A balance item (BalanceInfo's fields) of a mobile number; the total answered is the sum of their balanceAvailable. */
    public static void addBalance(String mobile, JSONObject item) {
        BALANCES.computeIfAbsent(mobile, k -> new JSONArray()).put(item);
    }

    public static void addImsi(String imsi, String mobile) {
        IMSIS.put(imsi, mobile);
    }

    /** The password a user (by user name) signs in with on the login page and login.do. */
    public static void setPassword(String userName, String password) {
        PASSWORDS.put(userName, password);
    }

    /** The user an access token belongs to, or null (the account info stand-in updates it). */
    static JSONObject userByAccessToken(String accessToken) {
        return accessToken == null ? null : BY_ACCESS_TOKEN.get(accessToken);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/account/updateUserInfo.do") || path.endsWith("/account/uploadPhoto.do")) {
            AccountInfoServer.handle(exchange); // the account screens save personal info on this host too
            return;
        }
        if (path.endsWith("/clientSuit/wapLogin4ct.do")) {
            loginPage(exchange);
            return;
        }
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), form(exchange));
        } catch (Exception e) {
            answer = new JSONObject(Map.of("result", 65535, "msg", "bad request: " + e));
        }
        reply(exchange, "application/json", answer.toString());
    }

    private static void reply(HttpExchange exchange, String type, String answer) throws IOException {
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        return StubServer.form(query == null ? body : query + "&" + body);
    }

    private static JSONObject answer(String path, Map<String, String> form) throws Exception {
        String appId = form.get("appId");
        String secret = appId == null ? null : SECRETS.get(appId);
        if (secret == null) {
            return result(4097, "unknown appId");
        }
        if (!signed(form, secret)) {
            return result(4098, "sign error");
        }
        Map<String, String> p = decrypt(form.get("paras"), secret);
        if (path.endsWith("/getUserInfo.do")) {
            JSONObject user = BY_ACCESS_TOKEN.get(String.valueOf(p.get("accessToken")));
            return user == null ? result(11000, "accessToken invalid")
                    : new JSONObject(user.toString()).put("result", 0).put("msg", "");
        }
        if (path.endsWith("/queryCTPackage.do") || path.endsWith("/queryCTUserCurrentBalance.do")) {
            JSONObject user = BY_ACCESS_TOKEN.get(String.valueOf(p.get("accessToken")));
            String mobile = p.get("mobile");
            if (user == null || !(user.getString("userName").equals(mobile) || user.getString("mobileName").equals(mobile))) {
                return result(11000, "accessToken invalid");
            }
            if (path.endsWith("/queryCTPackage.do")) {
                return result(0, "").put("items", PACKAGES.getOrDefault(mobile, new JSONArray()));
            }
            JSONArray items = BALANCES.getOrDefault(mobile, new JSONArray());
            long total = 0;
            for (int i = 0; i < items.length(); i++) {
                total += items.getJSONObject(i).optLong("balanceAvailable");
            }
            return result(0, "").put("serviceResultCode", "0").put("paraFieldResult", "")
                    .put("totalBalanceAvailable", String.valueOf(total)).put("items", items);
        }
        if (path.endsWith("/queryMDNByIMSI.do")) {
            if (BY_ACCESS_TOKEN.get(String.valueOf(p.get("accessToken"))) == null) {
                return result(11000, "accessToken invalid");
            }
            String mobile = IMSIS.get(String.valueOf(p.get("imsi")));
            return mobile == null ? result(11002, "no number for this IMSI") : result(0, "").put("mobile", mobile);
        }
        if (path.endsWith("/uploadLogs.do")) {
            UPLOADED_LOGS.add(p);
            return result(0, "").put("errorDescription", "");
        }
        if (path.endsWith("/qrCodeLogin.do")) {
            JSONObject user = BY_ACCESS_TOKEN.get(String.valueOf(p.get("accessToken")));
            if (user == null) {
                return result(11000, "accessToken invalid").put("errorDescription", "accessToken invalid");
            }
            CONFIRMED_QR.put(p.get("uuid"), user.getString("userId"));
            return result(0, "").put("errorDescription", "");
        }
        if (path.endsWith("/autoLogin.do")) {
            JSONObject user = BY_USER_TOKEN.get(String.valueOf(p.get("userToken")));
            return user == null ? result(11001, "userToken invalid")
                    : new JSONObject(user.toString()).put("result", 0).put("atExpiresIn", "2592000");
        }
        if (path.endsWith("/oneKeyLogin/getLoginCmd.do")) {
            String command = "LOGIN" + Long.toHexString(System.nanoTime());
            COMMANDS.put(command, "");
            return result(0, "").put("gateway", GATEWAY).put("loginCmdMsg", command)
                    .put("timeStamp", System.currentTimeMillis());
        }
        if (path.endsWith("/oneKeyLogin/login.do")) {
            String from = COMMANDS.get(String.valueOf(p.get("loginCmdMsg")));
            for (JSONObject user : BY_ACCESS_TOKEN.values()) {
                if (from != null && from.equals(user.getString("userName"))) {
                    return result(0, "").put("accessToken", user.getString("accessToken"))
                            .put("expiresTime", "2592000").put("userId", user.getString("openId"))
                            .put("userToken", user.getString("userToken")).put("userTokenExpiresIn", 2592000L);
                }
            }
            return result(28676, "login command not received");
        }
        if (path.endsWith("/account/captcha.do")) {
            String code = String.format("%06d", (int) (Math.random() * 1000000));
            SENT_CODES.put(p.get("mobile"), code);
            return result(0, "");
        }
        if (path.endsWith("/account/register.do")) {
            String mobile = p.get("userName");
            if (!String.valueOf(p.get("captcha")).equals(SENT_CODES.get(mobile))) {
                return result(-1, "captcha error");
            }
            if (PASSWORDS.containsKey(mobile)) {
                return result(-2, "already registered");
            }
            String token = "at-" + Long.toHexString(System.nanoTime());
            addUser("u" + mobile, mobile, token, "ut-" + Long.toHexString(System.nanoTime()));
            BY_ACCESS_TOKEN.get(token).put("mobileName", mobile);
            PASSWORDS.put(mobile, p.get("password"));
            SENT_CODES.remove(mobile);
            return result(0, "").put("accessToken", token).put("expiresIn", "2592000");
        }
        if (path.endsWith("/account/findPwd.do")) {
            String mobile = p.get("mobile");
            if (!String.valueOf(p.get("captcha")).equals(SENT_CODES.get(mobile))) {
                return result(-1, "captcha error");
            }
            if (!PASSWORDS.containsKey(mobile)) {
                return result(-2, "not registered");
            }
            PASSWORDS.put(mobile, p.get("password"));
            SENT_CODES.remove(mobile);
            return result(0, "");
        }
        if (path.endsWith("/account/login.do")) {
            String mobile = p.get("userName");
            if (mobile == null || !String.valueOf(p.get("password")).equals(PASSWORDS.get(mobile))) {
                return result(-1, "wrong account or password");
            }
            for (JSONObject user : BY_ACCESS_TOKEN.values()) {
                if (mobile.equals(user.getString("userName"))) {
                    return result(0, "").put("accessToken", user.getString("accessToken")).put("expiresIn", "2592000");
                }
            }
            return result(-1, "wrong account or password");
        }
        return result(4097, "unsupported: " + path);
    }

    /** Whether the request carries the open API's sign of its appId, clientType, format, version and paras. */
    public static boolean signed(Map<String, String> form, String secret) throws Exception {
        return RequestSignatureHelper.generateBase64HmacSignature(form.get("appId") + form.get("clientType")
                + form.get("format") + form.get("version") + form.get("paras"), secret).equals(form.get("sign"));
    }

    /** The parameters in paras, XXTEA-encrypted under the app's secret. */
    public static Map<String, String> decrypt(String paras, String secret) throws Exception {
        Map<String, String> p = new HashMap<>();
        for (String pair : XXTea.decrypt(paras, "UTF-8", StringUtil.toHex(secret.getBytes())).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return p;
    }

    /**
     * The login page: its appId and paras (the SDK's parameters, XXTEA-encrypted under the app's
     * secret, with their timeStamp) are checked, then a form asks for the user name and password;
     * a right pair goes on to the callback page with the user's tokens, a wrong one gets the form
     * again with the error.
     */
    private static void loginPage(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String secret = form.get("appId") == null ? null : SECRETS.get(form.get("appId"));
        String error = "";
        try {
            if (secret == null || !decrypt(form.get("paras"), secret).containsKey("timeStamp")) {
                throw new IllegalArgumentException();
            }
            String name = form.get("userName");
            if ("POST".equals(exchange.getRequestMethod())) {
                error = "wrong account or password";
                for (JSONObject user : BY_ACCESS_TOKEN.values()) {
                    if (user.getString("userName").equals(name) && String.valueOf(form.get("password")).equals(PASSWORDS.get(name))) {
                        StringBuilder to = new StringBuilder("https://open.e.189.cn/api/oauthLoginSuitCallBack.jsp?result=0&atExpiresIn=2592000");
                        for (String key : new String[] {"accessToken", "userToken", "userId", "userName", "nickName", "openId"}) {
                            to.append('&').append(key).append('=').append(URLEncoder.encode(user.getString(key), StandardCharsets.UTF_8));
                        }
                        exchange.getResponseHeaders().set("Location", to.toString());
                        exchange.sendResponseHeaders(302, -1);
                        exchange.close();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            reply(exchange, "application/json", "{\"result\":4098,\"msg\":\"sign error\"}");
            return;
        }
        reply(exchange, "text/html", "<html><body><form method=\"post\" action=\"wapLogin4ct.do\"><p>" + error + "</p>"
                + "<input type=\"hidden\" name=\"appId\" value=\"" + form.get("appId") + "\">"
                + "<input type=\"hidden\" name=\"paras\" value=\"" + form.get("paras") + "\">"
                + "<input type=\"text\" name=\"userName\"><input type=\"password\" name=\"password\">"
                + "<input type=\"submit\" value=\"Sign in\"></form></body></html>");
    }

    private static JSONObject result(int code, String msg) throws Exception {
        return new JSONObject().put("result", code).put("msg", msg);
    }
}
