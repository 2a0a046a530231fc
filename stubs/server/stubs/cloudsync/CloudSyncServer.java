package stubs.cloudsync;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import stubs.http.StubServer;

/**
 * Stand-in for the cloud backup services the sync SDK calls: call logs on contacts-api.example
 * (sdk calllog.CallLogSync), messages on cloud-sync.example (sdk provider.SmsSyncManager), and
 * the address book sync on pim.sync-service.example (sdk sync.task.AddressBookSyncer: commands
 * in the XML of util.RequestXmlBuilder, answered in the XML util.ResponseParser reads; contacts
 * and groups are kept by the uuid given them, and by the client id the phone sent them with, through
 * which a relation sent without their uuid finds them; per account it keeps which of them the phone
 * holds, from what it sent and was answered, and each sync answers what the phone lacks; a forced sync
 * (override 2, no uuids) makes the cloud book what is sent; a restore (type 0, no commands) gets
 * the whole book back; the address book summary answers the count kept).
 * A backup keeps the records sent (calls, msgs), per account, by their cid; the count and restore
 * requests answer from what is kept. Bodies are compressed as the Req-Cmp-Encoding and
 * Rsp-Cmp-Encoding headers say (1 gzip, 2 deflate), as the SDK's Compressor does.
 */
public final class CloudSyncServer implements HttpHandler {

    /** "calls"/"msgs" + account name -> cid -> record, shared by every Robolectric sandbox */
    @SuppressWarnings("unchecked")
    private static final Map<String, Map<String, String>> KEPT = (Map<String, Map<String, String>>) System
            .getProperties().computeIfAbsent("stubs.cloudsync.kept", k -> new HashMap<String, Map<String, String>>());

    private static int version;

    /** The number of commands the last address book sync sent. */
    public static int lastCommands;

    public static void start() throws Exception {
        StubServer.start();
        StubServer.register("contacts-api.example", new CloudSyncServer());
        StubServer.register("cloud-sync.example", new CloudSyncServer());
        StubServer.register("pim.sync-service.example", new CloudSyncServer());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = StubServer.form(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/syncAddressBookV2.do")) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                String xml;
                synchronized (KEPT) {
                    xml = syncAddressBook(decode(exchange.getRequestHeaders().getFirst("Req-Cmp-Encoding"), body));
                }
                reply(exchange, xml);
                return;
            }
            JSONObject answer = new JSONObject().put("result", 0).put("errorMsg", "");
            synchronized (KEPT) {
                if (path.endsWith("/backupCallLog.do") || path.endsWith("/backupSmsLog.do")) {
                    String kind = path.endsWith("/backupCallLog.do") ? "calls" : "msgs";
                    byte[] body = exchange.getRequestBody().readAllBytes();
                    JSONObject request = new JSONObject(decode(exchange.getRequestHeaders().getFirst("Req-Cmp-Encoding"), body));
                    Map<String, String> kept = KEPT.computeIfAbsent(kind + request.getString("accountName"), k -> new LinkedHashMap<>());
                    JSONArray records = request.getJSONArray(kind);
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        kept.put(record.getString("cid"), record.toString());
                    }
                    version++;
                    answer.put("count", kept.size());
                } else if (path.endsWith("/getAddressBookSummary.do")) {
                    answer.put("count", KEPT.getOrDefault("contacts" + query.get("accountName"), Map.of()).size());
                } else if (path.endsWith("/getCallLogCount.do")) {
                    answer.put("count", KEPT.getOrDefault("calls" + query.get("accountName"), Map.of()).size());
                } else if (path.endsWith("/getSmsLogCount.do")) {
                    query.putAll(StubServer.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                    answer.put("count", KEPT.getOrDefault("msgs" + query.get("accountName"), Map.of()).size());
                } else if (path.endsWith("/restoreCallLog.do") || path.endsWith("/restoreSmsLog.do")) {
                    String kind = path.endsWith("/restoreCallLog.do") ? "calls" : "msgs";
                    if ("msgs".equals(kind)) {
                        query.putAll(StubServer.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                    }
                    JSONArray records = new JSONArray();
                    for (String record : KEPT.getOrDefault(kind + query.get("accountName"), Map.of()).values()) {
                        records.put(new JSONObject(record));
                    }
                    // the message restore answer carries its count as text
                    answer.put("count", "msgs".equals(kind) ? String.valueOf(records.length()) : records.length())
                            .put(kind, records);
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                answer.put("versionNo", version).put("versionTime",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
            reply(exchange, answer.toString());
        } catch (Exception e) {
            byte[] out = ("{\"result\":1,\"errorMsg\":" + JSONObject.quote(String.valueOf(e)) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        String encoding = exchange.getRequestHeaders().getFirst("Rsp-Cmp-Encoding");
        byte[] out = encode(encoding, text);
        if ("1".equals(encoding) || "2".equals(encoding)) {
            exchange.getResponseHeaders().set("Rsp-Cmp-Encoding", encoding);
        }
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
    }

    /** Applies the commands to what is kept for the account and answers each one. */
    private static String syncAddressBook(String requestXml) throws Exception {
        Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(requestXml)));
        String account = text(request.getDocumentElement(), "accountName");
        Map<String, String> contacts = KEPT.computeIfAbsent("contacts" + account, k -> new LinkedHashMap<>());
        Map<String, String> groups = KEPT.computeIfAbsent("groups" + account, k -> new LinkedHashMap<>());
        Map<String, String> links = KEPT.computeIfAbsent("relations" + account, k -> new LinkedHashMap<>());
        // the uuids of the contacts and groups the phone holds, as of its last sync
        Map<String, String> held = KEPT.computeIfAbsent("held" + account, k -> new HashMap<>());
        // the uuid of each contact ("c") and group ("g") by the client id the phone sent it with
        Map<String, String> uuidOfClientId = KEPT.computeIfAbsent("clientIds" + account, k -> new HashMap<>());
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        StringBuilder vcards = new StringBuilder();
        StringBuilder groupsOut = new StringBuilder();
        StringBuilder relations = new StringBuilder();
        NodeList commands = request.getElementsByTagName("command");
        lastCommands = commands.getLength();
        if ("2".equals(text(request.getDocumentElement(), "override"))) {
            // forced sync: the phone's book, sent without uuids, takes the cloud's place
            contacts.clear();
            groups.clear();
            links.clear();
            held.clear();
            uuidOfClientId.clear();
        } else if (commands.getLength() == 0 && "0".equals(text(request.getDocumentElement(), "type"))) {
            // restore: the phone drops its own book and takes the cloud's
            held.clear();
        }
        for (int i = 0; i < commands.getLength(); i++) {
            Element command = (Element) commands.item(i);
            String name = text(command, "commandName");
            Element vcard = first(command, "vcard");
            Element group = first(command, "group");
            Element relation = first(command, "groupRelation");
            if (vcard != null) {
                String uuid = handle(name, "Linkman", vcard.getAttribute("uuid"), vcard.getTextContent(), contacts);
                if (!uuid.isEmpty()) {
                    uuidOfClientId.put("c" + vcard.getAttribute("clientId"), uuid);
                }
                hold(held, uuid, contacts.containsKey(uuid));
                vcards.append("<vcard uuid=\"").append(uuid).append("\" clientId=\"").append(vcard.getAttribute("clientId"))
                        .append("\" cloudHandleStatus=\"").append(status(name, contacts.containsKey(uuid)))
                        .append("\" modifyTime=\"").append(now).append("\"/>");
            } else if (group != null) {
                String uuid = handle(name, "Group", group.getAttribute("uuid"), group.getTextContent(), groups);
                if (!uuid.isEmpty()) {
                    uuidOfClientId.put("g" + group.getAttribute("clientId"), uuid);
                }
                hold(held, uuid, groups.containsKey(uuid));
                groupsOut.append("<group uuid=\"").append(uuid).append("\" clientId=\"").append(group.getAttribute("clientId"))
                        .append("\" cloudHandleStatus=\"").append(status(name, groups.containsKey(uuid)))
                        .append("\" modifyTime=\"").append(now).append("\">").append(escape(group.getTextContent())).append("</group>");
            } else if (relation != null) {
                String contactUuid = relation.hasAttribute("linkmanUuid") ? relation.getAttribute("linkmanUuid")
                        : uuidOfClientId.get("c" + relation.getAttribute("linkmanClientId"));
                String groupUuid = relation.hasAttribute("groupUuid") ? relation.getAttribute("groupUuid")
                        : uuidOfClientId.get("g" + relation.getAttribute("groupClientId"));
                String key = contactUuid + " " + groupUuid;
                if (name.startsWith("Delete")) {
                    links.remove(key);
                } else {
                    links.put(key, relation.getAttribute("linkmanClientId") + " " + relation.getAttribute("groupClientId"));
                }
                relations.append("<groupRelation linkmanClientId=\"").append(relation.getAttribute("linkmanClientId"))
                        .append("\" linkmanUuid=\"").append(contactUuid).append("\" groupClientId=\"")
                        .append(relation.getAttribute("groupClientId")).append("\" groupUuid=\"").append(groupUuid)
                        .append("\" cloudHandleStatus=\"").append(name.startsWith("Delete") ? "deleted" : "added").append("\"/>");
            }
        }
        // what the phone lacks: the kept contacts and groups it does not hold, and their relations
        Set<String> sent = new HashSet<>();
        for (Map.Entry<String, String> e : groups.entrySet()) {
            if (held.put(e.getKey(), "") == null) {
                groupsOut.append("<group uuid=\"").append(e.getKey()).append("\" clientOper=\"add\" modifyTime=\"").append(now)
                        .append("\">").append(escape(e.getValue())).append("</group>");
                sent.add(e.getKey());
            }
        }
        for (Map.Entry<String, String> e : contacts.entrySet()) {
            if (held.put(e.getKey(), "") == null) {
                vcards.append("<vcard uuid=\"").append(e.getKey()).append("\" clientOper=\"add\" modifyTime=\"").append(now)
                        .append("\"><![CDATA[").append(e.getValue()).append("]]></vcard>");
                sent.add(e.getKey());
            }
        }
        for (String link : links.keySet()) {
            String[] uuids = link.split(" ");
            if (sent.contains(uuids[0]) || sent.contains(uuids[1])) {
                relations.append("<groupRelation linkmanUuid=\"").append(uuids[0]).append("\" groupUuid=\"").append(uuids[1])
                        .append("\" clientOper=\"add\"/>");
            }
        }
        version++;
        return "<response><result>0</result><errorMsg></errorMsg><count>" + contacts.size() + "</count><versionNo>"
                + version + "</versionNo><versionTime>" + now + "</versionTime><groups>" + groupsOut + "</groups><vcards>"
                + vcards + "</vcards><groupRelations>" + relations + "</groupRelations></response>";
    }

    /** Add, Update, Delete or Check a contact or group; returns its uuid. */
    private static String handle(String command, String kind, String uuid, String content, Map<String, String> kept) {
        if (command.equals("Add" + kind)) {
            uuid = UUID.randomUUID().toString();
            kept.put(uuid, content);
        } else if (command.equals("Delete" + kind)) {
            kept.remove(uuid);
        } else if (kept.containsKey(uuid) && content != null && content.trim().length() > 0) {
            kept.put(uuid, content);
        }
        return uuid;
    }

    /** The phone holds a contact or group the cloud keeps after its command, and no longer one it does not. */
    private static void hold(Map<String, String> held, String uuid, boolean kept) {
        if (kept) {
            held.put(uuid, "");
        } else {
            held.remove(uuid);
        }
    }

    private static String status(String command, boolean kept) {
        if (command.startsWith("Add")) {
            return "added";
        } else if (command.startsWith("Delete")) {
            return "deleted";
        }
        return kept ? "updated" : "notfound";
    }

    private static Element first(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    private static String text(Element parent, String tag) {
        Element e = first(parent, tag);
        return e == null ? "" : e.getTextContent();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String decode(String encoding, byte[] body) throws Exception {
        if ("1".equals(encoding)) {
            return new String(new GZIPInputStream(new java.io.ByteArrayInputStream(body)).readAllBytes(), StandardCharsets.UTF_8);
        } else if ("2".equals(encoding)) {
            Inflater inflater = new Inflater();
            inflater.setInput(body);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
            inflater.end();
            return out.toString(StandardCharsets.UTF_8);
        }
        return new String(body, StandardCharsets.UTF_8);
    }

    private static byte[] encode(String encoding, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if ("1".equals(encoding)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(bytes);
            }
            return out.toByteArray();
        } else if ("2".equals(encoding)) {
            Deflater deflater = new Deflater(1);
            deflater.setInput(bytes);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                out.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();
            return out.toByteArray();
        }
        return bytes;
    }
}
