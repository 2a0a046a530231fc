package stubs.cloudsync;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import stubs.http.StubServer;

/**
 * Stand-in for the address book service the backup screens call directly on pim.cloud.example
 * (ui.ContactBackupActivity, with the XML of utils.ContactXmlPullParser): getCloudStatus.do answers
 * the count kept, onekeyBackupAddressBook.do makes the account's cloud address book the contacts
 * and groups sent (each kept by its uuid, a new one given a uuid, written into the vCard as UID),
 * restoreAddressBook.do sends them all back, userLoginNotify.do answers result 0; the screen's
 * "back up changes only" (business.ContactManager.ContactSync) posts syncAddressBook.do to
 * contacts-sync.example, whose Add/Update/Delete commands for contacts, groups and their relations
 * are applied to that address book and answered with each one's uuid and status. It keeps them
 * where CloudSyncServer keeps the synced address book, so both see one cloud. The message backup
 * on this host (ui.SmsbuckupActivity) and the call log backup on api.contacts.example
 * (ui.CallLogBackupActivity) are CloudSyncServer's.
 */
public final class PimCloudServer implements HttpHandler {

    /** The store CloudSyncServer keeps in the system properties ("contacts"/"groups" + account -> uuid -> text). */
    @SuppressWarnings("unchecked")
    private static final Map<String, Map<String, String>> KEPT = (Map<String, Map<String, String>>) System
            .getProperties().computeIfAbsent("stubs.cloudsync.kept", k -> new HashMap<String, Map<String, String>>());

    private static int version;

    private final CloudSyncServer logs = new CloudSyncServer();

    public static void start() throws Exception {
        CloudSyncServer.start();
        StubServer.register("pim.cloud.example", new PimCloudServer());
        StubServer.register("contacts-sync.example", new PimCloudServer());
        StubServer.register("api.contacts.example", new CloudSyncServer());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.endsWith("/getCloudStatus.do") && !path.endsWith("/onekeyBackupAddressBook.do")
                && !path.endsWith("/restoreAddressBook.do") && !path.endsWith("/userLoginNotify.do")
                && !path.endsWith("/syncAddressBook.do")) {
            logs.handle(exchange);
            return;
        }
        try {
            String answer;
            if (path.endsWith("/userLoginNotify.do")) {
                answer = "{\"result\":0,\"errorMsg\":\"\"}";
            } else {
                Map<String, String> query = StubServer.form(exchange.getRequestURI().getRawQuery());
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                synchronized (KEPT) {
                    if (path.endsWith("/onekeyBackupAddressBook.do")) {
                        answer = backup(body);
                    } else if (path.endsWith("/syncAddressBook.do")) {
                        answer = sync(body);
                    } else {
                        String account = query.get("accountName");
                        answer = response(contacts(account).size(), path.endsWith("/restoreAddressBook.do") ? all(account) : "");
                    }
                }
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        } catch (Exception e) {
            byte[] out = response("1", String.valueOf(e), 0, "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        } finally {
            exchange.close();
        }
    }

    /** The cloud address book becomes what was sent; each contact and group is answered with its uuid. */
    private static String backup(String requestXml) throws Exception {
        Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(requestXml)));
        String account = text(request.getDocumentElement(), "accountName");
        Map<String, String> contacts = contacts(account);
        Map<String, String> groups = KEPT.computeIfAbsent("groups" + account, k -> new LinkedHashMap<>());
        Map<String, String> newContacts = new LinkedHashMap<>();
        Map<String, String> newGroups = new LinkedHashMap<>();
        StringBuilder out = new StringBuilder("<vcards>");
        NodeList vcards = request.getElementsByTagName("vcard");
        for (int i = 0; i < vcards.getLength(); i++) {
            Element vcard = (Element) vcards.item(i);
            String uuid = vcard.getAttribute("uuid");
            String status = contacts.containsKey(uuid) ? "updated" : "added";
            if (!contacts.containsKey(uuid)) {
                uuid = UUID.randomUUID().toString();
            }
            String text = vcard.getTextContent();
            if (!text.contains("\nUID:")) {
                text = text.replaceFirst("END:VCARD", "UID:" + uuid + "\r\nEND:VCARD");
            }
            newContacts.put(uuid, text);
            out.append("<vcard uuid=\"").append(uuid).append("\" clientId=\"").append(vcard.getAttribute("clientId"))
                    .append("\" status=\"").append(status).append("\"></vcard>");
        }
        out.append("</vcards><groups>");
        NodeList sent = request.getElementsByTagName("group");
        for (int i = 0; i < sent.getLength(); i++) {
            Element group = (Element) sent.item(i);
            String uuid = group.getAttribute("uuid");
            String status = groups.containsKey(uuid) ? "updated" : "added";
            if (!groups.containsKey(uuid)) {
                uuid = UUID.randomUUID().toString();
            }
            newGroups.put(uuid, group.getTextContent());
            out.append("<group uuid=\"").append(uuid).append("\" clientId=\"").append(group.getAttribute("clientId"))
                    .append("\" status=\"").append(status).append("\">").append(escape(group.getTextContent())).append("</group>");
        }
        out.append("</groups>");
        contacts.clear();
        contacts.putAll(newContacts);
        groups.clear();
        groups.putAll(newGroups);
        version++;
        return response(contacts.size(), out.toString());
    }

    /** Applies each command to the account's cloud address book; answers each contact and group with its uuid and status. */
    private static String sync(String requestXml) throws Exception {
        Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(requestXml)));
        String account = text(request.getDocumentElement(), "accountName");
        Map<String, String> groups = KEPT.computeIfAbsent("groups" + account, k -> new LinkedHashMap<>());
        Map<String, String> links = KEPT.computeIfAbsent("relations" + account, k -> new LinkedHashMap<>());
        Map<String, String> uuids = new HashMap<>();
        StringBuilder vcards = new StringBuilder("<vcards>");
        StringBuilder groupsOut = new StringBuilder("<groups>");
        NodeList commands = request.getElementsByTagName("command");
        for (int i = 0; i < commands.getLength(); i++) {
            Element command = (Element) commands.item(i);
            String name = text(command, "commandName");
            Element item = first(command, "vcard") != null ? first(command, "vcard") : first(command, "group");
            Element relation = first(command, "groupRelation");
            if (item != null) {
                boolean contact = item.getTagName().equals("vcard");
                Map<String, String> kept = contact ? contacts(account) : groups;
                String uuid = item.getAttribute("uuid");
                String status;
                if (name.startsWith("Add")) {
                    uuid = UUID.randomUUID().toString();
                    status = "added";
                } else if (!kept.containsKey(uuid)) {
                    status = "notfound";
                } else {
                    status = name.startsWith("Delete") ? "deleted" : "updated";
                }
                String content = item.getTextContent();
                if (status.equals("deleted")) {
                    kept.remove(uuid);
                } else if (!status.equals("notfound") && !content.trim().isEmpty()) {
                    kept.put(uuid, contact && !content.contains("\nUID:")
                            ? content.replaceFirst("END:VCARD", "UID:" + uuid + "\r\nEND:VCARD") : content);
                }
                uuids.put(item.getTagName() + item.getAttribute("clientId"), uuid);
                (contact ? vcards : groupsOut).append("<").append(item.getTagName()).append(" uuid=\"").append(uuid)
                        .append("\" clientId=\"").append(item.getAttribute("clientId")).append("\" status=\"").append(status)
                        .append("\">").append(contact ? "" : escape(String.valueOf(groups.getOrDefault(uuid, ""))))
                        .append("</").append(item.getTagName()).append(">");
            } else if (relation != null && !name.startsWith("Check")) {
                String key = uuid(relation, "linkman", uuids.get("vcard" + relation.getAttribute("linkmanClientId"))) + " "
                        + uuid(relation, "group", uuids.get("group" + relation.getAttribute("groupClientId")));
                if (name.startsWith("Delete")) {
                    links.remove(key);
                } else {
                    links.put(key, relation.getAttribute("linkmanClientId") + " " + relation.getAttribute("groupClientId"));
                }
            }
        }
        version++;
        return response(contacts(account).size(), vcards + "</vcards>" + groupsOut + "</groups>");
    }

    /** A relation's contact or group uuid: the one sent, else the one given in this request to its client id. */
    private static String uuid(Element relation, String kind, String given) {
        return relation.hasAttribute(kind + "Uuid") ? relation.getAttribute(kind + "Uuid") : given;
    }

    private static Element first(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    /** The account's groups, then all its vCards as one text. */
    private static String all(String account) {
        StringBuilder out = new StringBuilder("<groups>");
        for (Map.Entry<String, String> e : KEPT.getOrDefault("groups" + account, Map.of()).entrySet()) {
            out.append("<group uuid=\"").append(e.getKey()).append("\">").append(escape(e.getValue())).append("</group>");
        }
        out.append("</groups><vcards><![CDATA[");
        for (String vcard : contacts(account).values()) {
            out.append(vcard.trim()).append("\r\n");
        }
        return out.append("]]></vcards>").toString();
    }

    private static Map<String, String> contacts(String account) {
        return KEPT.computeIfAbsent("contacts" + account, k -> new LinkedHashMap<>());
    }

    private static String response(int count, String content) {
        return response("0", "", count, content);
    }

    private static String response(String result, String error, int count, String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><result>" + result + "</result><errorMsg>"
                + escape(error) + "</errorMsg><count>" + count + "</count><versionNo>" + version
                + "</versionNo><versionTime>" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                + "</versionTime>" + content + "</response>";
    }

    private static String text(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
