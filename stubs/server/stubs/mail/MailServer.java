package stubs.mail;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.http.StubServer;

/**
 * Stand-in for the mail service's count API (api.mail.example:8081, /mailApi/api/getMailCount.do)
 * that the home tab asks (api2.CloudApi.getMailCount): checks the request's md5 header
 * (md5 of appKey + "&" + secret + Date + clientId, with the keys it is given) and answers
 * newMailTotalCount, the mails delivered to the account and not yet read.
 */
public final class MailServer {
    public static final String HOST = "api.mail.example";
    private static final Map<String, Integer> NEW_MAILS = new ConcurrentHashMap<>();
    private static volatile String appKey;
    private static volatile String secret;
    private static volatile String clientId;

    private MailServer() {
    }

    public static void start(String key, String appSecret, String client) throws Exception {
        appKey = key;
        secret = appSecret;
        clientId = client;
        NEW_MAILS.clear();
        StubServer.start();
        StubServer.register(HOST, MailServer::handle);
    }

    /** A new mail arrives in the account's box (the account name before the "@"). */
    public static void deliver(String account) {
        NEW_MAILS.merge(account, 1, Integer::sum);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        String date = exchange.getRequestHeaders().getFirst("Date");
        String md5 = exchange.getRequestHeaders().getFirst("md5");
        if (!"/mailApi/api/getMailCount.do".equals(exchange.getRequestURI().getPath())) {
            status = 404;
            answer = "{}";
        } else if (date == null || !appKey.equals(exchange.getRequestHeaders().getFirst("appKey"))
                || !md5Hex(appKey + "&" + secret + date + clientId).equalsIgnoreCase(md5)) {
            status = 401;
            answer = "{\"result\":-1,\"error\":\"bad signature\"}";
        } else {
            String account = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("accountName=")) {
                    account = URLDecoder.decode(pair.substring("accountName=".length()), "UTF-8");
                }
            }
            answer = "{\"result\":0,\"newMailTotalCount\":" + NEW_MAILS.getOrDefault(account, 0) + "}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
