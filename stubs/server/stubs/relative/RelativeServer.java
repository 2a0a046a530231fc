/*
 * Answers nine relatives calls from one shared in-memory state. handle reads each JSON body, logs
 * it in REQUESTS and builds the answer under the class lock, and other paths go to the api.example
 * handler found at start. Any exception gives result -1, and an unknown userId gives result 1.
 * Relations are sorted id pairs, so relate(a, b) equals relate(b, a). An apply is type 1 for its
 * sender and 2 for its receiver. Listing received applies marks them read, act 3 hides one from
 * the caller, and only the receiver answers a waiting one.
 */
package stubs.relative;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.cards.CardServer;
import stubs.http.StubServer;

/**
 * Stand-in for the relatives service on api.example (/api/v25/), written from the app's
 * relative.ApplyRecordApi: queryFriendList, searchFriend, queryUnreadApplyCount, applyRelative,
 * queryApplyRecords, getApplyRecordDetail, handleApplyRecord, getRelativeCard, getMutualFriends
 * (JSON bodies; the user is the userId sent). A friend list holds the user's relatives and the
 * users an apply links them to; a search looks through every user. Users are given by the test
 * (addUser, relate); applies, answers and relations are what the app sends. Other api.example paths go
 * on to the card server (CardServer) registered before it.
 */
public final class RelativeServer implements HttpHandler {

    /** userId -> user (userId, account, name, phone, company, position, email, region). */
    private static final Map<String, JSONObject> USERS = new LinkedHashMap<>();
    /** apply id -> {id, from, to, text, status, time, read, hiddenFrom (user ids)}. */
    private static final Map<String, JSONObject> APPLIES = new LinkedHashMap<>();
    private static final Set<String> RELATIONS = new HashSet<>();
    /** every body sent, in order. */
    public static final List<JSONObject> REQUESTS = new ArrayList<>();
    private static int nextId = 1;

    private final HttpHandler next;

    private RelativeServer(HttpHandler next) {
        this.next = next;
    }

    /** Starts the card server and puts this one before it on api.example. */
    @SuppressWarnings("unchecked")
    public static void start() throws Exception {
        CardServer.start();
        Map<String, HttpHandler> handlers = (Map<String, HttpHandler>) System.getProperties().get("stubs.http.handlers");
        StubServer.register("api.example", new RelativeServer(handlers.get("api.example")));
    }

    public static synchronized void reset() {
        USERS.clear();
        APPLIES.clear();
        RELATIONS.clear();
        REQUESTS.clear();
    }

    public static synchronized void addUser(String userId, String account, String name, String phone, String company,
            String position, String email, String region) throws Exception {
        USERS.put(userId, new JSONObject().put("userId", userId).put("account", account).put("name", name)
                .put("phone", phone).put("company", company).put("position", position).put("email", email)
                .put("region", region));
    }

    /** Two users who are relatives already. */
    public static synchronized void relate(String a, String b) {
        RELATIONS.add(pair(a, b));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String op = path.substring(path.lastIndexOf('/') + 1);
        String answer;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            switch (op) {
            case "queryFriendList.do": case "searchFriend.do": case "queryUnreadApplyCount.do":
            case "applyRelative.do": case "queryApplyRecords.do": case "getApplyRecordDetail.do":
            case "handleApplyRecord.do": case "getRelativeCard.do": case "getMutualFriends.do":
                exchange.getRequestBody().transferTo(body);
                synchronized (RelativeServer.class) {
                    JSONObject req = new JSONObject(body.toString(StandardCharsets.UTF_8));
                    REQUESTS.add(req);
                    answer = answer(op, req);
                }
                break;
            default:
                next.handle(exchange);
                return;
            }
        } catch (Exception e) {
            answer = "{\"result\":-1,\"errorMsg\":\"" + e + "\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String answer(String op, JSONObject req) throws Exception {
        String me = req.optString("userId");
        String fid = req.optString("fid", null);
        JSONObject res = new JSONObject().put("result", 0);
        if (!USERS.containsKey(me)) {
            return res.put("result", 1).put("errorMsg", "unknown user").toString();
        }
        switch (op) {
        case "queryFriendList.do":
        case "searchFriend.do": {
            String keyword = req.optString("keyword").trim();
            JSONArray rows = new JSONArray();
            for (JSONObject user : USERS.values()) {
                String id = user.getString("userId");
                if (id.equals(me)) {
                    continue;
                }
                boolean listed = op.equals("searchFriend.do")
                        ? !keyword.isEmpty() && (user.optString("name").contains(keyword)
                                || user.optString("account").contains(keyword) || user.optString("phone").contains(keyword))
                        : related(me, id) || open(me, id) != null || open(id, me) != null;
                if (listed) {
                    rows.put(holder(me, user));
                }
            }
            return res.put("records", page(rows, req)).toString();
        }
        case "queryUnreadApplyCount.do": {
            int count = 0;
            for (JSONObject a : APPLIES.values()) {
                if (a.getString("to").equals(me) && a.getInt("status") == 0 && !a.getBoolean("read")) {
                    count++;
                }
            }
            return res.put("unreadCount", count).toString();
        }
        case "applyRelative.do": {
            if (fid == null || !USERS.containsKey(fid) || fid.equals(me)) {
                return res.put("result", 1).put("errorMsg", "no such user").toString();
            }
            String id = String.valueOf(nextId++);
            APPLIES.put(id, new JSONObject().put("id", id).put("from", me).put("to", fid)
                    .put("text", req.optString("applyText")).put("status", 0).put("read", false)
                    .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                    .put("hiddenFrom", new JSONArray()));
            return res.put("applyId", id).toString();
        }
        case "queryApplyRecords.do": {
            int type = req.optInt("type", 3);
            JSONArray rows = new JSONArray();
            for (JSONObject a : APPLIES.values()) {
                JSONObject row = record(me, a);
                if (row != null && (type == 3 || row.getInt("type") == type)) {
                    rows.put(row);
                    if (row.getInt("type") == 2) {
                        a.put("read", true);
                    }
                }
            }
            return res.put("records", page(rows, req)).toString();
        }
        case "getApplyRecordDetail.do": {
            JSONObject a = APPLIES.get(req.optString("recordId"));
            JSONObject row = a == null ? null : record(me, a);
            if (row == null) {
                return res.put("result", 1).put("errorMsg", "no such record").toString();
            }
            return res.put("record", row).toString();
        }
        case "handleApplyRecord.do": {
            int act = req.getInt("act");
            String recordId = req.optString("recordId", null);
            int done = 0;
            for (JSONObject a : APPLIES.values()) {
                JSONObject row = record(me, a);
                boolean chosen = recordId != null ? a.getString("id").equals(recordId)
                        : row != null && a.getString("from").equals(fid) && row.getInt("type") == req.optInt("type");
                if (row == null || !chosen) {
                    continue;
                }
                if (act == 3) {
                    a.getJSONArray("hiddenFrom").put(me);
                    done++;
                } else if (a.getString("to").equals(me) && a.getInt("status") == 0) {
                    a.put("status", act == 1 ? 1 : 2).put("read", true);
                    if (act == 1) {
                        RELATIONS.add(pair(me, a.getString("from")));
                    }
                    done++;
                }
            }
            return done == 0 ? res.put("result", 1).put("errorMsg", "nothing to answer").toString() : res.toString();
        }
        case "getRelativeCard.do": {
            JSONObject user = USERS.get(fid);
            if (user == null) {
                return res.put("result", 1).put("errorMsg", "no such user").toString();
            }
            return res.put("card", holder(me, user)).toString();
        }
        case "getMutualFriends.do": {
            JSONArray rows = new JSONArray();
            for (JSONObject user : USERS.values()) {
                String id = user.getString("userId");
                if (!id.equals(me) && !id.equals(fid) && related(me, id) && related(fid, id)) {
                    rows.put(holder(me, user));
                }
            }
            return res.put("records", rows).toString();
        }
        default:
            return null;
        }
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private static boolean related(String a, String b) {
        return RELATIONS.contains(pair(a, b));
    }

    /** The apply from one user to another still waiting for an answer. */
    private static JSONObject open(String from, String to) throws Exception {
        for (JSONObject a : APPLIES.values()) {
            if (a.getString("from").equals(from) && a.getString("to").equals(to) && a.getInt("status") == 0) {
                return a;
            }
        }
        return null;
    }

    /** A user as a row for me: type 0 relative, 2 applied to me, 1 other; applyStatus 1 when I may apply. */
    private static JSONObject holder(String me, JSONObject user) throws Exception {
        String id = user.getString("userId");
        int type = related(me, id) ? 0 : open(id, me) != null ? 2 : 1;
        JSONObject row = new JSONObject(user.toString()).put("type", type)
                .put("applyStatus", type == 1 && open(me, id) == null ? 1 : 0)
                .put("request", new JSONObject().put("fid", id).put("account", user.optString("account")));
        return row;
    }

    /** An apply as my record: type 1 sent by me (the one asked), 2 received (the applicant); null when not mine. */
    private static JSONObject record(String me, JSONObject a) throws Exception {
        boolean sent = a.getString("from").equals(me);
        if (!sent && !a.getString("to").equals(me) || a.getJSONArray("hiddenFrom").toString().contains("\"" + me + "\"")) {
            return null;
        }
        JSONObject other = USERS.get(sent ? a.getString("to") : a.getString("from"));
        return new JSONObject().put("id", a.getString("id")).put("type", sent ? 1 : 2).put("status", a.getInt("status"))
                .put("name", other.optString("name")).put("phone", other.optString("phone"))
                .put("company", other.optString("company")).put("position", other.optString("position"))
                .put("email", other.optString("email")).put("remark", a.optString("text"))
                .put("time", a.getString("time")).put("fid", a.getString("from")).put("ownerFid", a.getString("to"));
    }

    private static JSONArray page(JSONArray rows, JSONObject req) throws Exception {
        int size = req.optInt("pageSize", rows.length());
        int from = (req.optInt("pageNo", 1) - 1) * size;
        JSONArray out = new JSONArray();
        for (int i = from; i < rows.length() && i < from + size; i++) {
            out.put(rows.get(i));
        }
        return out;
    }
}
