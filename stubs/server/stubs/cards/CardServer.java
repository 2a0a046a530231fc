package stubs.cards;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.http.StubServer;

/**
 * Stand-in for the card servers, written from the app's requests and parsers (CloudCardApi with
 * CloudCardJsonParser, BizCardApi with BizCardCodec):
 * cloud cards on api.example (/api/v25/*.do: modifyCloudCard, getCloudCardDetail, getCloudCardList,
 * sendCard, applyExchangeCloudCard, getApplyInfo, confirmExchangeCloudCard, saveCard,
 * delCloudCardRelation, delApplyInfo, getExchangeCloudCardList), the relation service at
 * RELATION_ADDRESS (/cc/delRelation.do, which CloudCardApi.relationServer is pointed at), and
 * business cards on contacts-api.example (/api/v25/addBizCard, queryBizCards, queryBizCardDetail,
 * updateBizCard, deleteBizCard; the card reminder switch get/setCCardSwitchStatus and the card
 * lookup of phone numbers queryStrangerByPhone (CardService with CardJsonParser); other paths of
 * that host go on to the handler registered before), and the card
 * links of QR codes on cards.example (/ccard/info.do?p=, p the card cipher of "account|app" under
 * the key the app names, f the app, t the asker's token).
 * A user is the accessToken header (t for card links); addUser gives a user's account name, which
 * card links carry. What users send is kept and answered back.
 */
public final class CardServer implements HttpHandler {
    public static final String RELATION_ADDRESS = "127.0.0.1:8087";

    /** cloud card id -> card JSON (fields as the parser reads them, plus "owner", lon/lat). */
    private static final Map<Long, JSONObject> CARDS = new LinkedHashMap<>();
    private static final Map<String, Long> CARD_OF_USER = new HashMap<>();
    /** owner token -> ids of the cards kept in that user's list (saved or exchanged). */
    private static final Map<String, List<Long>> RELATIONS = new HashMap<>();
    /** applyId -> {applyId, from (card id), to (card id), applyTime, state}. */
    private static final Map<String, JSONObject> APPLIES = new LinkedHashMap<>();
    /** account -> business cards (cardId -> card JSON). */
    private static final Map<String, Map<String, JSONObject>> BIZ = new HashMap<>();
    /** account name -> card reminder switch status. */
    private static final Map<String, Integer> SWITCHES = new HashMap<>();
    /** account name -> token of that user. */
    private static final Map<String, String> ACCOUNTS = new HashMap<>();
    /** what delRelation.do was sent. */
    public static final List<String> DELETED_RELATIONS = new ArrayList<>();
    private static long nextId = 1000;

    /** the contacts-api.example handler registered before this one */
    private final HttpHandler next;

    private CardServer(HttpHandler next) {
        this.next = next;
    }

    @SuppressWarnings("unchecked")
    public static void start() throws Exception {
        StubServer.start();
        CardServer server = new CardServer(null);
        StubServer.register("api.example", server);
        Map<String, HttpHandler> handlers = (Map<String, HttpHandler>) System.getProperties().get("stubs.http.handlers");
        HttpHandler previous = handlers == null ? null : handlers.get("contacts-api.example");
        if (!(previous instanceof CardServer)) {
            StubServer.register("contacts-api.example", new CardServer(previous));
        }
        StubServer.register(RELATION_ADDRESS, server);
        StubServer.register("cards.example", server);
    }

    /** A user of the given account name, signed in with token. */
    public static synchronized void addUser(String account, String token) {
        ACCOUNTS.put(account, token);
    }

    /** Forgets everything kept. */
    public static synchronized void reset() {
        CARDS.clear();
        CARD_OF_USER.clear();
        RELATIONS.clear();
        APPLIES.clear();
        BIZ.clear();
        ACCOUNTS.clear();
        SWITCHES.clear();
        DELETED_RELATIONS.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).toLowerCase();
        if (host.startsWith("contacts-api.example") && !path.contains("BizCard")
                && !path.contains("CCardSwitchStatus") && !path.endsWith("/queryStrangerByPhone.do")) {
            if (next != null) {
                next.handle(exchange);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
            return;
        }
        String body = read(exchange.getRequestBody());
        String token = exchange.getRequestHeaders().getFirst("accessToken");
        String answer;
        try {
            synchronized (CardServer.class) {
                answer = answer(path, token, body, StubServer.form(exchange.getRequestURI().getRawQuery()));
            }
        } catch (Exception e) {
            answer = "{\"result\":-1,\"errorMsg\":\"" + e + "\"}";
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String answer(String path, String token, String body, Map<String, String> q) throws Exception {
        String op = path.substring(path.lastIndexOf('/') + 1);
        JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        JSONObject res = new JSONObject().put("result", 0).put("errorMsg", "");
        Long mine = CARD_OF_USER.get(token);
        switch (op) {
        case "modifyCloudCard.do": {
            JSONObject card = mine == null ? null : CARDS.get(mine);
            if (card == null) {
                mine = nextId++;
                card = new JSONObject().put("cloudCardId", mine).put("owner", token).put("versionNo", 0)
                        .put("createTime", now());
                CARDS.put(mine, card);
                CARD_OF_USER.put(token, mine);
            }
            if (req.optInt("type") == 1) {
                card.put("cloudCardIconUrl", req.optString("cloudCardIconUrl"));
            } else {
                for (String k : new String[] {"name", "position", "department", "company", "mobile",
                        "telephone", "email", "address", "postCode", "webSite"}) {
                    card.put(k, req.optString(k));
                }
            }
            card.put("versionNo", card.optInt("versionNo") + 1).put("modifyTime", now());
            return res.toString();
        }
        case "getCloudCardDetail.do":
        case "saveCard.do": {
            long id = req.has("cloudCardId") ? Long.parseLong(req.getString("cloudCardId").trim())
                    : req.has("recordId") ? appliedCard(req.getString("recordId")) : (mine == null ? 0 : mine);
            JSONObject card = CARDS.get(id);
            if (card == null) {
                return res.put("result", 1).put("errorMsg", "no such card").toString();
            }
            if (op.equals("saveCard.do")) {
                relate(token, id);
                if (req.has("recordId") && APPLIES.containsKey(req.getString("recordId"))) {
                    APPLIES.get(req.getString("recordId")).put("state", 0); // saved: the request is agreed
                }
            }
            return res.put("cloudCard", show(card, token).toString()).toString();
        }
        case "getCloudCardList.do": {
            JSONArray cards = new JSONArray();
            for (Long id : relations(token)) {
                cards.put(show(CARDS.get(id), token));
            }
            return res.put("cloudCards", cards).put("total", cards.length()).toString();
        }
        case "sendCard.do":
            apply(mine, req.optLong("receiverId"));
            return res.toString();
        case "applyExchangeCloudCard.do": {
            JSONArray ids = req.optJSONArray("cloudCardIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                apply(mine, ids.getLong(i));
            }
            return res.toString();
        }
        case "getApplyInfo.do":
            return res.put("applyRecords", appliesTo(mine, req.optString("applyInfoId", null)))
                    .put("applyRecordsTotal", appliesTo(mine, null).length()).toString();
        case "confirmExchangeCloudCard.do": {
            JSONObject apply = APPLIES.get(req.optString("applyId"));
            if (apply == null) {
                return res.put("result", 1).put("errorMsg", "no such apply").toString();
            }
            apply.put("state", req.optInt("confirmResult"));
            JSONObject from = CARDS.get(apply.getLong("from"));
            if (req.optInt("confirmResult") == 0) { // 0 agrees, as the app's agree paths send it
                relate(token, from.getLong("cloudCardId"));
                relate(from.getString("owner"), apply.getLong("to"));
            }
            return res.put("cloudCard", show(from, token).toString()).toString();
        }
        case "delCloudCardRelation.do": {
            JSONArray ids = req.optJSONArray("cloudCardIdList");
            if (req.optInt("delAll") == 1) {
                relations(token).clear();
            }
            for (int i = 0; ids != null && i < ids.length(); i++) {
                relations(token).remove(Long.valueOf(ids.getLong(i)));
            }
            return res.toString();
        }
        case "delApplyInfo.do": {
            JSONArray ids = req.optJSONArray("applyIdList");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                APPLIES.remove(ids.getString(i));
            }
            if (req.optInt("delAll") == 1 && mine != null) {
                long to = mine;
                APPLIES.values().removeIf(a -> a.optLong("to") == to);
            }
            return res.toString();
        }
        case "getExchangeCloudCardList.do": {
            JSONObject card = mine == null ? null : CARDS.get(mine);
            JSONArray nearby = new JSONArray();
            if (card != null) {
                card.put("lon", req.optDouble("longitude")).put("lat", req.optDouble("latitude"));
                for (JSONObject other : CARDS.values()) {
                    if (other != card && other.has("lon")
                            && Math.abs(other.getDouble("lon") - card.getDouble("lon")) < 0.01
                            && Math.abs(other.getDouble("lat") - card.getDouble("lat")) < 0.01) {
                        nearby.put(show(other, token));
                    }
                }
            }
            JSONArray results = new JSONArray();
            for (JSONObject a : APPLIES.values()) {
                if (mine != null && a.optLong("from") == mine && a.has("state")) {
                    JSONObject to = CARDS.get(a.getLong("to"));
                    results.put(new JSONObject().put("applyId", a.getString("applyId"))
                            .put("confirmResult", a.getInt("state")).put("responseId", a.getLong("to"))
                            .put("name", to.optString("name")).put("cloudCardIconUrl", to.optString("cloudCardIconUrl")));
                }
            }
            JSONArray records = new JSONArray();
            JSONArray mineApplies = appliesTo(mine, null);
            for (int i = 0; i < mineApplies.length(); i++) {
                JSONObject r = mineApplies.getJSONObject(i);
                records.put(new JSONObject(r.toString()).put("applyUserId", r.getLong("cloudCardId")));
            }
            if (req.optBoolean("hasNearby")) {
                res.put("nearbyCloudCards", nearby).put("nearbyCloudCardsTotal", nearby.length());
            }
            if (req.optBoolean("hasApplyRecord")) {
                res.put("applyRecords", records).put("applyRecordsTotal", records.length());
            }
            if (req.optBoolean("hasApplyResult")) {
                res.put("applyResults", results).put("applyResultsTotal", results.length());
            }
            return res.toString();
        }
        case "info.do": {
            String plain = decrypt(q.get("p"), "CARD_KEY".getBytes(StandardCharsets.UTF_8));
            String owner = plain == null ? null : ACCOUNTS.get(plain.split("\\|")[0]);
            Long id = owner == null ? null : CARD_OF_USER.get(owner);
            if (id == null) {
                return res.put("result", -1).put("errorMsg", "no such card").toString();
            }
            JSONObject card = show(CARDS.get(id), q.get("t"));
            if (owner.equals(q.get("t"))) {
                card.put("hasRelation", 4);
            }
            return res.put("cloudCard", card.toString()).toString();
        }
        case "delRelation.do":
            DELETED_RELATIONS.add(q.get("m"));
            return res.toString();
        case "setCCardSwitchStatus.do":
            SWITCHES.put(req.optString("accountName"), req.optInt("status"));
            return res.toString();
        case "getCCardSwitchStatus.do":
            return res.put("status", SWITCHES.getOrDefault(req.optString("accountName"), 0)).toString();
        case "queryStrangerByPhone.do": {
            JSONArray phones = req.optJSONArray("phones");
            JSONArray infos = new JSONArray();
            for (int i = 0; phones != null && i < phones.length(); i++) {
                String phone = phones.getString(i);
                JSONObject info = new JSONObject().put("phone", phone).put("queryResult", 0);
                for (JSONObject card : CARDS.values()) {
                    if (phone.equals(card.optString("mobile")) || phone.equals(card.optString("telephone"))) {
                        info.put("queryResult", 1).put("origin", 1).put("cloudCardId", card.getLong("cloudCardId"))
                                .put("name", card.optString("name")).put("cloudCardIconUrl", card.optString("cloudCardIconUrl"))
                                .put("company", card.optString("company")).put("department", card.optString("department"))
                                .put("position", card.optString("position"));
                        break;
                    }
                }
                infos.put(info);
            }
            return res.put("strangerInfos", infos).toString();
        }
        case "addBizCard.do":
        case "updateBizCard.do": {
            JSONObject card = req.getJSONObject("card");
            String id = op.equals("addBizCard.do") || !card.has("cardId") ? UUID.randomUUID().toString()
                    : card.getString("cardId");
            card.put("cardId", id).put("modifyTime", now());
            biz(req.optString("account")).put(id, card);
            return res.put("cardId", id).put("modifyTime", card.getString("modifyTime")).toString();
        }
        case "queryBizCards.do": {
            JSONArray cards = new JSONArray();
            for (JSONObject c : biz(req.optString("account")).values()) {
                cards.put(c);
            }
            return res.put("cards", cards).put("total", cards.length()).put("pageSize", req.optInt("pageSize")).toString();
        }
        case "queryBizCardDetail.do": {
            JSONObject card = biz(req.optString("account")).get(req.optString("cardId"));
            return card == null ? res.put("result", 1).put("errorMsg", "no such card").toString()
                    : res.put("card", card).toString();
        }
        case "deleteBizCard.do": {
            JSONArray ids = req.optJSONArray("cardIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                biz(req.optString("account")).remove(ids.getString(i));
            }
            return res.toString();
        }
        default:
            return null;
        }
    }

    private static Map<String, JSONObject> biz(String account) {
        return BIZ.computeIfAbsent(account, k -> new LinkedHashMap<>());
    }

    private static List<Long> relations(String token) {
        return RELATIONS.computeIfAbsent(token, k -> new ArrayList<>());
    }

    private static void relate(String token, long id) {
        if (!relations(token).contains(id)) {
            relations(token).add(id);
        }
    }

    private static long appliedCard(String applyId) {
        JSONObject a = APPLIES.get(applyId);
        return a == null ? 0 : a.optLong("from");
    }

    private static void apply(Long from, long to) throws Exception {
        if (from == null || !CARDS.containsKey(to)) {
            return;
        }
        String id = UUID.randomUUID().toString();
        APPLIES.put(id, new JSONObject().put("applyId", id).put("from", from).put("to", to).put("applyTime", now()));
    }

    /** Open applies sent to card mine (or only applyId), as applyRecords rows. */
    private static JSONArray appliesTo(Long mine, String applyId) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject a : APPLIES.values()) {
            if (mine != null && a.getLong("to") == mine && !a.has("state")
                    && (applyId == null || applyId.equals(a.getString("applyId")))) {
                JSONObject from = CARDS.get(a.getLong("from"));
                out.put(new JSONObject().put("applyId", a.getString("applyId")).put("cloudCardId", a.getLong("from"))
                        .put("name", from.optString("name")).put("cloudCardIconUrl", from.optString("cloudCardIconUrl"))
                        .put("applyTime", a.getString("applyTime")));
            }
        }
        return out;
    }

    /** The card as the asker sees it: without the owner, with hasRelation (2 when in their list). */
    private static JSONObject show(JSONObject card, String token) throws Exception {
        JSONObject out = new JSONObject(card.toString());
        out.remove("owner");
        out.remove("lon");
        out.remove("lat");
        out.put("hasRelation", relations(token).contains(card.getLong("cloudCardId")) ? 2 : 0);
        return out;
    }

    /** The card cipher (XXTEA over hex text, the plain length kept in the last word) undone. */
    private static String decrypt(String hex, byte[] key) {
        if (hex == null || hex.length() < 16 || hex.length() % 8 != 0) {
            return null;
        }
        int[] v = new int[hex.length() / 8];
        for (int i = 0; i < hex.length() / 2; i++) {
            v[i >>> 2] |= (Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16) & 0xff) << ((i & 3) << 3);
        }
        int[] k = new int[4];
        for (int i = 0; i < key.length && i < 16; i++) {
            k[i >>> 2] |= (key[i] & 0xff) << ((i & 3) << 3);
        }
        int n = v.length - 1;
        int z, y = v[0], delta = 0x9e3779b9, q = 6 + 52 / (n + 1);
        for (int sum = q * delta; sum != 0; sum -= delta) {
            int e = (sum >>> 2) & 3;
            int p;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }
            z = v[n];
            y = v[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
        }
        int len = v[n];
        if (len < 0 || len > n * 4) {
            return null;
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        }
        return new String(out, StandardCharsets.UTF_8);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
