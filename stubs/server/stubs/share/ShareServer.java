package stubs.share;

import com._21cn.cab.ab.vcard.VCard;
import com._21cn.cab.ab.vcard.engine.JsonVCardEngine;
import com._21cn.cloudcontact.sdk.util.ContactNameFormatter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.http.StubServer;

/**
 * Stand-in for the shared address book service on pim.service.example (getShareAddressBook.do,
 * getShareLinkman.do): the books shared with an account and their contacts are the service's data,
 * given by the test with {@link #share}; the lists answer from them, each contact with its vCard (in the
 * JSON form of the app's vCard engine), its name's pinyin and the time it was shared. Every query it
 * is sent is kept.
 */
public final class ShareServer implements HttpHandler {

    /** shareId -> book */
    public static final Map<Long, JSONObject> BOOKS = new LinkedHashMap<>();
    /** shareId -> accounts it is shared with */
    public static final Map<Long, List<String>> SHARED_WITH = new HashMap<>();
    /** shareId -> contacts */
    public static final Map<Long, JSONArray> CONTACTS = new HashMap<>();
    public static final List<String> RECEIVED = new ArrayList<>();

    public static void start() throws Exception {
        StubServer.start();
        StubServer.register("pim.service.example", new ShareServer());
    }

    public static synchronized void reset() {
        BOOKS.clear();
        SHARED_WITH.clear();
        CONTACTS.clear();
        RECEIVED.clear();
    }

    /**
     * Shares a book of contacts (each {name, mobile, email}) from owner with account.
     */
    public static synchronized void share(long shareId, String name, String owner, String account,
            String[]... contacts) throws Exception {
        JSONArray rows = new JSONArray();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        int i = 0;
        for (String[] c : contacts) {
            String email = c.length > 2 ? c[2] : "";
            VCard vcard = new VCard().addSingleValueTag("FN", c[0]).addSingleValueTag("TEL", c[1], "CELL")
                    .addSingleValueTag("EMAIL", email);
            rows.put(new JSONObject().put("uuid", shareId + "-" + (++i)).put("name", c[0]).put("mobile", c[1])
                    .put("email", email).put("comeFrom", 1).put("createTime", now).put("modifyTime", now)
                    .put("pinyinAll", ContactNameFormatter.format(c[0], false))
                    .put("pinyinSimple", ContactNameFormatter.format(c[0], true).replace(" ", ""))
                    .put("userId", owner).put("vcard", JsonVCardEngine.toJsonString(vcard)));
        }
        BOOKS.put(shareId, new JSONObject().put("shareId", shareId).put("shareName", name).put("shareType", 1)
                .put("modifyTime", now).put("linkmanCount", rows.length()).put("version", 1)
                .put("userNickName", owner));
        SHARED_WITH.computeIfAbsent(shareId, k -> new ArrayList<String>()).add(account);
        CONTACTS.put(shareId, rows);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String raw = exchange.getRequestURI().getRawQuery();
        Map<String, String> q = StubServer.form(raw);
        exchange.getRequestBody().readAllBytes();
        JSONObject answer = new JSONObject();
        try {
            synchronized (ShareServer.class) {
                RECEIVED.add(path + "?" + raw);
                JSONArray rows = new JSONArray();
                if (path.endsWith("/getShareAddressBook.do")) {
                    for (Map.Entry<Long, JSONObject> e : BOOKS.entrySet()) {
                        if (SHARED_WITH.get(e.getKey()).contains(q.get("accountName"))) {
                            rows.put(e.getValue());
                        }
                    }
                } else if (path.endsWith("/getShareLinkman.do")) {
                    long id = Long.parseLong(q.getOrDefault("shareId", "-1"));
                    if (BOOKS.containsKey(id) && SHARED_WITH.get(id).contains(q.get("accountName"))) {
                        rows = CONTACTS.get(id);
                    }
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                answer.put("result", 0).put("errorMsg", "").put("Rows", rows);
            }
        } catch (Exception e) {
            try {
                answer.put("result", -1).put("errorMsg", String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
