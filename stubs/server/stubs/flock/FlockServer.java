package stubs.flock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.http.StubServer;

/**
 * Stand-in for the flock (group directory) service on contacts-api.example (/api/v25/*Flock*.do and
 * the enter-log calls): keeps the flocks, members, join applications/invitations and dynamic
 * messages it is sent, and answers every list, search, detail and count from them. The caller is
 * the request's accountName. Joining with a validation text makes an application (keeping the text) that
 * one of its admins decides (adminValidateApply.do), joining without one joins at once; an
 * invitation is answered by the invited (userConfirmToFlock.do); a member who joins makes a dynamic
 * message. An admin changes the flock (modifyFlock.do), renames (adminModifyFlockMemberCard.do) and removes
 * (kickOutOfFlock.do) members of a lower role; the creator sets and unsets admins (flockMasterSetAdmin.do,
 * dynamic messages 8 and 3) and deletes the flock (delFlock.do); a member edits its own card
 * (modifyPersonalFlockMemberInfo.do) and quits (memberQuitFlock.do). searchLinkman.do (GET) lists the caller's cloud address book: the
 * contacts the cloud sync/backup stand-ins (stubs.cloudsync) keep for the account. Flock types are the service's own settings, given by the test with
 * {@link #addType}. Other contacts-api.example paths go on to the handler registered before.
 */
public final class FlockServer implements HttpHandler {

    static final String HOST = "contacts-api.example";

    /** flockId -> flock (the fields addFlock.do was sent, plus id, count and creator) */
    public static final Map<Long, JSONObject> FLOCKS = new LinkedHashMap<>();
    /** flockId -> members */
    public static final Map<Long, List<JSONObject>> MEMBERS = new LinkedHashMap<>();
    /** applications (enterMode 1) and invitations (enterMode 2); status 0 open, 1 agreed, 2 refused */
    public static final List<JSONObject> ENTER_LOGS = new ArrayList<>();
    public static final List<JSONObject> DYNAMICS = new ArrayList<>();
    public static final List<JSONObject> TYPES = new ArrayList<>();
    /** every request body, in order of arrival */
    public static final List<String> RECEIVED = new ArrayList<>();

    private static long nextId = 100;
    private final HttpHandler next;

    private FlockServer(HttpHandler next) {
        this.next = next;
    }

    @SuppressWarnings("unchecked")
    public static void start() throws Exception {
        StubServer.start();
        Map<String, HttpHandler> handlers = (Map<String, HttpHandler>) System.getProperties().get("stubs.http.handlers");
        HttpHandler previous = handlers == null ? null : handlers.get(HOST);
        if (!(previous instanceof FlockServer)) {
            StubServer.register(HOST, new FlockServer(previous));
        }
    }

    public static synchronized void reset() {
        FLOCKS.clear();
        MEMBERS.clear();
        ENTER_LOGS.clear();
        DYNAMICS.clear();
        TYPES.clear();
        RECEIVED.clear();
    }

    /** A flock type the service offers. */
    public static synchronized void addType(long id, String name) throws Exception {
        TYPES.add(new JSONObject().put("flockTypeID", id).put("flockTypeName", name));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String op = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        JSONObject answer;
        try {
            synchronized (FlockServer.class) {
                JSONObject request = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        request.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
                answer = answer(op, request);
                if (answer != null) {
                    RECEIVED.add(op + " " + (body.isEmpty() && query != null ? query : body));
                }
            }
        } catch (Exception e) {
            answer = new JSONObject();
            try {
                answer.put("result", -1).put("errorMsg", String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
        if (answer == null) {
            if (next != null) {
                next.handle(exchange);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
            return;
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("result", 0).put("errorMsg", "")
                .put("timeStamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    private static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("result", code).put("errorMsg", msg);
    }

    private static JSONObject answer(String op, JSONObject req) throws Exception {
        String account = req.optString("accountName");
        long flockId = req.optLong("flockId", -1);
        JSONObject flock = FLOCKS.get(flockId);
        switch (op) {
        case "addFlock": {
            JSONObject f = new JSONObject(req.toString());
            for (String k : new String[] {"accountName", "tag", "callback"}) {
                f.remove(k);
            }
            long id = nextId++;
            f.put("flockId", id).put("flockCode", String.valueOf(id)).put("createrUserNickName", account)
                    .put("createTime", now()).put("modifyTime", now()).put("maxMemberNum", 500);
            FLOCKS.put(id, f);
            MEMBERS.put(id, new ArrayList<JSONObject>());
            addMember(f, account, account, "", "", 2);
            return ok().put("flockId", id);
        }
        case "listFlock": {
            JSONArray list = new JSONArray();
            for (JSONObject f : FLOCKS.values()) {
                JSONObject m = member(f.getLong("flockId"), account);
                if (m != null) {
                    list.put(new JSONObject(f.toString()).put("roleId", m.getInt("roleId")));
                }
            }
            return ok().put("Total", list.length()).put("flocks", list);
        }
        case "listRecommendFlock": {
            JSONArray list = new JSONArray();
            for (JSONObject f : FLOCKS.values()) {
                if (member(f.getLong("flockId"), account) == null && f.optInt("openScope", 1) != 0) {
                    list.put(f);
                }
            }
            return ok().put("Total", list.length()).put("flocks", list);
        }
        case "searchFlock": {
            String key = req.optString("flockKeyWord");
            JSONArray list = new JSONArray();
            for (JSONObject f : FLOCKS.values()) {
                if (!key.isEmpty() && (f.optString("flockName").contains(key) || f.optString("flockCode").equals(key)
                        || f.optString("flockKeyWords").contains(key))) {
                    list.put(f);
                }
            }
            return ok().put("Total", list.length()).put("flocks", list);
        }
        case "getFlockDetail":
            return flock == null ? fail(1, "no such flock") : merge(ok(), flock);
        case "listFlockMember": {
            if (flock == null) {
                return fail(1, "no such flock");
            }
            JSONArray list = new JSONArray();
            for (JSONObject m : MEMBERS.get(flockId)) {
                list.put(new JSONObject(m.toString()).put("isLoginUser", account.equals(m.optString("memberAccount")) ? 1 : 0));
            }
            return ok().put("Total", list.length()).put("flockMembers", list);
        }
        case "getFlockMemberDetail": {
            for (JSONObject m : MEMBERS.containsKey(flockId) ? MEMBERS.get(flockId) : new ArrayList<JSONObject>()) {
                if (m.getLong("memberId") == req.optLong("memberId")) {
                    return merge(ok(), m);
                }
            }
            return fail(1, "no such member");
        }
        case "getFlockType": {
            JSONArray list = new JSONArray();
            for (JSONObject t : TYPES) {
                list.put(t);
            }
            return ok().put("Total", list.length()).put("flockMaxNum", 10).put("maxMemberNum", 500).put("flockTypes", list);
        }
        case "applyToFlock": {
            if (flock == null) {
                return fail(1, "no such flock");
            }
            if (member(flockId, account) != null) {
                return fail(100101, "already a member");
            }
            if (MEMBERS.get(flockId).size() >= flock.optInt("maxMemberNum", 500)) {
                return fail(101, "flock is full");
            }
            // the detail joins a flock whose adminConfirm is 0 at once, without a validation text; for another value
            // the join button asks for one, and a join carrying one waits for the admin
            if (req.optString("authContent").isEmpty()) {
                addMember(flock, account, account, req.optString("mobile"), req.optString("email"), 0);
                return ok().put("flockId", flockId).put("isMember", 1);
            }
            JSONObject log = enterLog(flock, 1, account, account, "", req);
            ENTER_LOGS.add(log);
            return ok().put("flockId", flockId).put("isMember", 0);
        }
        case "inviteToFlock": {
            if (flock == null) {
                return fail(1, "no such flock");
            }
            JSONArray invited = req.optJSONArray("flockMembers");
            for (int i = 0; invited != null && i < invited.length(); i++) {
                JSONObject who = invited.getJSONObject(i);
                String target = who.optString("mobile").isEmpty() ? who.optString("email") : who.optString("mobile");
                ENTER_LOGS.add(enterLog(flock, 2, target, target, account, who));
            }
            return ok().put("flockId", flockId);
        }
        case "adminValidateApply":
        case "userConfirmToFlock": {
            // an admin decides on an application (enterMode 1) to a flock it manages; the invited
            // user answers an invitation (enterMode 2) sent to it
            boolean admin = op.equals("adminValidateApply");
            long logId = req.optLong("flockEnterLogId");
            for (JSONObject log : ENTER_LOGS) {
                if (log.getLong("id") == logId && log.getLong("flockId") == flockId && log.getInt("enterMode") == (admin ? 1 : 2)
                        && (admin ? concerns(log, account) : account.equals(log.getString("memberAccount")))) {
                    if (log.getInt("status") != 0) {
                        return fail(1, "already handled");
                    }
                    if (flock == null || member(flockId, log.getString("memberAccount")) != null) {
                        return fail(100101, "already a member");
                    }
                    // the screens send authResult 0 for "同意" (FlockPersonalMessageUpdateTask/SwitchTask)
                    boolean agree = req.optInt("authResult") == 0;
                    log.put("status", agree ? 1 : 2).put("rejectReason", req.optString("rejectReason"));
                    if (agree) {
                        addMember(flock, log.getString("memberAccount"), log.getString("memberName"), log.optString("mobile"),
                                log.optString("email"), 0);
                    }
                    return ok().put("flockId", flockId).put("isMember", agree ? 1 : 0);
                }
            }
            return fail(1, admin ? "no such application" : "no such invitation");
        }
        case "memberQuitFlock": {
            JSONObject m = member(flockId, account);
            if (flock == null || m == null) {
                return fail(1, "not a member");
            }
            MEMBERS.get(flockId).remove(m);
            flock.put("memberNum", MEMBERS.get(flockId).size());
            return ok().put("flockId", flockId);
        }
        case "modifyFlock": {
            // an admin changes the flock's fields (those addFlock.do takes)
            JSONObject m = member(flockId, account);
            if (flock == null || m == null || m.getInt("roleId") == 0) {
                return fail(1, "not an admin");
            }
            for (String k : new String[] {"flockName", "flockIcon", "flockType", "flockMemo", "flockNotice", "flockKeyWords",
                    "adminConfirm", "userConfirm", "openScope", "notifyType"}) {
                if (req.has(k)) {
                    flock.put(k, req.get(k));
                }
            }
            flock.put("modifyTime", now());
            return ok().put("flockId", flockId);
        }
        case "delFlock": {
            // the creator deletes its flocks, with their members, applications and dynamics
            JSONArray ids = req.optJSONArray("flockIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject m = member(ids.getLong(i), account);
                if (m == null || m.getInt("roleId") != 2) {
                    return fail(1, "not the creator");
                }
            }
            for (int i = 0; ids != null && i < ids.length(); i++) {
                long id = ids.getLong(i);
                FLOCKS.remove(id);
                MEMBERS.remove(id);
                ENTER_LOGS.removeIf(log -> log.optLong("flockId") == id);
                DYNAMICS.removeIf(d -> d.optLong("flockId") == id);
            }
            return ok();
        }
        case "flockMasterSetAdmin": {
            // the creator makes a member an admin (roleId 1) or a plain member again (roleId 0): dynamic 8 or 3
            JSONObject me = member(flockId, account);
            JSONObject m = memberById(flockId, req.optLong("memberId"));
            int role = req.optInt("roleId", -1);
            if (me == null || me.getInt("roleId") != 2 || (role != 0 && role != 1)) {
                return fail(1, "not the creator");
            }
            if (m == null || m.getInt("roleId") == 2) {
                // the card reads -10 as "no longer in the group"
                return fail(-10, "no such member");
            }
            m.put("roleId", role).put("modifyTime", now());
            dynamic(flock, m.getString("memberAccount"), m.getString("memberName"), role == 1 ? 8 : 3,
                    m.getString("memberName") + (role == 1 ? " 成为管理员" : " 不再是管理员"));
            return ok();
        }
        case "kickOutOfFlock":
        case "adminModifyFlockMemberCard": {
            // an admin removes or renames members of a lower role
            boolean kick = op.equals("kickOutOfFlock");
            JSONObject me = member(flockId, account);
            JSONArray ids = kick ? req.optJSONArray("memberIds") : new JSONArray().put(req.optLong("memberId"));
            if (flock == null || me == null) {
                return fail(1, "not a member");
            }
            List<JSONObject> targets = new ArrayList<>();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject m = memberById(flockId, ids.getLong(i));
                if (m == null || me.getInt("roleId") <= m.getInt("roleId")) {
                    return fail(1, "not allowed");
                }
                targets.add(m);
            }
            for (JSONObject m : targets) {
                if (kick) {
                    MEMBERS.get(flockId).remove(m);
                } else {
                    m.put("memberName", req.optString("memberName")).put("modifyTime", now());
                }
            }
            flock.put("memberNum", MEMBERS.get(flockId).size());
            return ok().put("flockId", flockId);
        }
        case "modifyPersonalFlockMemberInfo": {
            // a member edits its own card
            JSONObject m = memberById(flockId, req.optLong("memberId"));
            if (m == null || !account.equals(m.getString("memberAccount"))) {
                return fail(1, "not your card");
            }
            for (String k : new String[] {"memberName", "infoShareMode", "fullName", "aliasName", "nickname", "mobile", "email",
                    "userIconUrl", "userAddress", "userSign", "userIntro", "memo"}) {
                if (req.has(k)) {
                    m.put(k, req.get(k));
                }
            }
            m.put("modifyTime", now());
            return ok();
        }
        case "getFlockPersonMessageNum": {
            int count = 0;
            for (JSONObject log : ENTER_LOGS) {
                if (concerns(log, account) && log.getInt("status") == 0) {
                    count++;
                }
            }
            return ok().put("flockPersonMessageNum", count);
        }
        case "getFlockPersonMessageList": {
            JSONArray list = new JSONArray();
            for (JSONObject log : ENTER_LOGS) {
                if (concerns(log, account)) {
                    // userId carries the flock the message is about (the app reads it as the flock id);
                    // userRoleId the message's type (FlockPersonalMessageActivity): 4 an invitation, whose
                    // detail answers with userConfirmToFlock, 5 an application, decided by adminValidateApply;
                    // memberName/memberAccount the one who sent it: the inviter, or the applicant
                    boolean invitation = log.getInt("enterMode") == 2;
                    list.put(new JSONObject().put("messageId", log.getLong("id")).put("memberId", log.getLong("memberId"))
                            .put("userId", log.getLong("flockId")).put("userRoleId", invitation ? 4 : 5)
                            .put("memberName", log.getString(invitation ? "inviteMemberName" : "memberName"))
                            .put("memberAccount", log.getString(invitation ? "inviteMemberAccount" : "memberAccount"))
                            .put("flockId", log.getLong("flockId")).put("flockName", log.getString("flockName"))
                            .put("operationFlag", log.getInt("enterMode")).put("isRead", log.getInt("status") == 0 ? 0 : 1)
                            .put("operationResult", log.getInt("status")).put("flockEnterLogId", log.getLong("id"))
                            .put("createTime", log.getString("createTime")));
                }
            }
            return ok().put("Total", list.length()).put("flockPersonMessages", list);
        }
        case "getApplyAndInviteFlockInfo":
        case "getUserInvitedFlockInfo": {
            long logId = req.optLong("flockEnterLogId", -1);
            JSONArray list = new JSONArray();
            for (JSONObject log : ENTER_LOGS) {
                if ((logId == -1 || log.getLong("id") == logId) && (flockId == -1 || log.getLong("flockId") == flockId)) {
                    list.put(log);
                }
            }
            return ok().put("flockId", flockId).put("Total", list.length()).put("flockEnterLogs", list);
        }
        case "getFlockDynamicMessage": {
            JSONArray list = new JSONArray();
            for (JSONObject d : DYNAMICS) {
                if (d.getLong("flockId") == flockId) {
                    list.put(d);
                }
            }
            return ok().put("Total", list.length()).put("flockDynamicMessages", list);
        }
        case "searchLinkman": {
            // the account's cloud contacts (in the group asked for), one page of pageSize (-1: all)
            JSONArray rows = new JSONArray();
            Map<String, Map<String, String>> kept = cloud();
            synchronized (kept) {
                Map<String, String> relations = kept.getOrDefault("relations" + account, Map.of());
                for (Map.Entry<String, String> e : kept.getOrDefault("contacts" + account, Map.of()).entrySet()) {
                    String group = req.optString("groupUuid");
                    if (group.isEmpty() || relations.containsKey(e.getKey() + " " + group)) {
                        rows.put(linkman(e.getKey(), e.getValue(), req.optBoolean("hasVcard")));
                    }
                }
            }
            int size = req.optInt("pageSize", -1);
            int from = size < 0 ? 0 : (req.optInt("pageNo", 1) - 1) * size;
            JSONArray page = new JSONArray();
            for (int i = Math.max(0, from); i < rows.length() && (size < 0 || i < from + size); i++) {
                page.put(rows.get(i));
            }
            return ok().put("Total", rows.length()).put("Rows", page);
        }
        default:
            return null;
        }
    }

    /** The store the stubs.cloudsync stand-ins keep ("contacts"/"relations" + account -> uuid -> vCard text). */
    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, String>> cloud() {
        return (Map<String, Map<String, String>>) System.getProperties().computeIfAbsent("stubs.cloudsync.kept",
                k -> new HashMap<String, Map<String, String>>());
    }

    /** A cloud contact as a row: name, first phone and email read from its vCard 3.0 text, the card as JSON. */
    private static JSONObject linkman(String uuid, String vcard, boolean withCard) throws Exception {
        JSONObject tags = new JSONObject();
        for (String line : vcard.replaceAll("\r?\n[ \t]", "").split("\r?\n")) {
            int colon = line.indexOf(':');
            String name = colon < 0 ? "" : line.substring(0, colon).replaceFirst(";.*", "").replaceFirst(".*\\.", "").toUpperCase();
            if (name.equals("FN") || name.equals("TEL") || name.equals("EMAIL")) {
                String value = line.substring(colon + 1).replaceAll("\\\\([,;\\\\])", "$1");
                tags.append(name, new JSONObject().put("name", name).put("value", value));
            }
        }
        String fullName = tags.has("FN") ? tags.getJSONArray("FN").getJSONObject(0).getString("value") : "";
        // pinyin of a name in Latin letters is the name itself; the stand-in has no table for others
        boolean latin = fullName.matches("[A-Za-z ]+");
        JSONObject row = new JSONObject().put("uuid", uuid).put("name", fullName)
                .put("mobile", tags.has("TEL") ? tags.getJSONArray("TEL").getJSONObject(0).getString("value") : "")
                .put("email", tags.has("EMAIL") ? tags.getJSONArray("EMAIL").getJSONObject(0).getString("value") : "")
                .put("pingyinAll", latin ? fullName.replace(" ", "").toLowerCase() : "")
                .put("pinyinSimple", latin ? fullName.replaceAll("(\\w)\\w*\\s*", "$1").toLowerCase() : "");
        return withCard ? row.put("vcard", new JSONObject().put("tagMap", tags).toString()) : row;
    }

    /** An application concerns the flock's owner and admins; an invitation concerns the invited. */
    private static boolean concerns(JSONObject log, String account) throws Exception {
        if (log.getInt("enterMode") == 2) {
            return account.equals(log.getString("memberAccount"));
        }
        JSONObject m = member(log.getLong("flockId"), account);
        return m != null && m.getInt("roleId") > 0;
    }

    private static JSONObject member(long flockId, String account) throws Exception {
        List<JSONObject> members = MEMBERS.get(flockId);
        for (JSONObject m : members == null ? new ArrayList<JSONObject>() : members) {
            if (account.equals(m.optString("memberAccount"))) {
                return m;
            }
        }
        return null;
    }

    private static JSONObject memberById(long flockId, long memberId) throws Exception {
        List<JSONObject> members = MEMBERS.get(flockId);
        for (JSONObject m : members == null ? new ArrayList<JSONObject>() : members) {
            if (m.getLong("memberId") == memberId) {
                return m;
            }
        }
        return null;
    }

    private static void addMember(JSONObject flock, String account, String name, String mobile, String email, int role)
            throws Exception {
        long flockId = flock.getLong("flockId");
        MEMBERS.get(flockId).add(new JSONObject().put("memberId", nextId++).put("flockId", flockId).put("memberName", name)
                .put("memberAccount", account).put("roleId", role).put("infoShareMode", 1).put("fullName", name)
                .put("mobile", mobile.isEmpty() ? account : mobile).put("email", email).put("createTime", now())
                .put("modifyTime", now()));
        flock.put("memberNum", MEMBERS.get(flockId).size());
        if (role == 0) {
            // the one dynamic the flock's dynamic screen shows with a member's name (SearchHitAdapter: 6)
            dynamic(flock, account, name, 6, name + " 加入了群");
        }
    }

    private static JSONObject enterLog(JSONObject flock, int mode, String account, String name, String inviter,
            JSONObject req) throws Exception {
        return new JSONObject().put("id", nextId++).put("enterMode", mode).put("flockId", flock.getLong("flockId"))
                .put("flockName", flock.optString("flockName")).put("memberAccount", account).put("memberId", 0)
                .put("memberName", name).put("inviteMemberAccount", inviter).put("inviteMemberName", inviter)
                .put("inviteMemberId", 0).put("mobile", req.optString("mobile")).put("email", req.optString("email"))
                .put("authContent", req.optString("authContent")).put("createTime", now()).put("status", 0);
    }

    private static void dynamic(JSONObject flock, String account, String name, int flag, String content) throws Exception {
        DYNAMICS.add(new JSONObject().put("messageId", nextId++).put("memberId", 0).put("memberName", name)
                .put("memberAccount", account).put("flockId", flock.getLong("flockId"))
                .put("flockName", flock.optString("flockName")).put("operationFlag", flag).put("messageContent", content)
                .put("createTime", now()));
    }

    private static JSONObject merge(JSONObject into, JSONObject from) throws Exception {
        for (Iterator<String> it = from.keys(); it.hasNext();) {
            String k = it.next();
            into.put(k, from.get(k));
        }
        return into;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
