package stubs.directory;

import com.hy114.SDK.util.ApiRequestHelper;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.http.StubServer;

/**
 * Stand-in for the 114 directory service (directory.example:9080/service/...): takes the SDK's
 * AES-encrypted JSON requests and answers from the classes and customers it was given: class
 * lists, customers of a class, keyword and T9 searches, details by id and the customer of a
 * number, each as {errorCode, msg, data}; and for groups (addGroup) the second-level classes of a
 * first-level code, the customers of a group and the customers of a second-level code, refusing
 * (errorCode 1) a code or group under which it holds nothing.
 */
public final class DirectoryServer {
    private static volatile String key;
    private static final List<JSONObject> CLASSES = new CopyOnWriteArrayList<>();
    private static final List<JSONObject> CUSTOMERS = new CopyOnWriteArrayList<>();
    /** The customer ids of each group. */
    private static final Map<String, List<String>> GROUPS = new ConcurrentHashMap<>();
    /** The decrypted requests, in order. */
    public static final List<JSONObject> REQUESTS = new CopyOnWriteArrayList<>();

    private DirectoryServer() {
    }

    public static void start(String aesKey) throws Exception {
        key = ApiRequestHelper.md5(aesKey);
        StubServer.start();
        StubServer.register("directory.example:9080", DirectoryServer::handle);
    }

    public static void addClass(String code1, String name1, String code2, String name2) throws Exception {
        CLASSES.add(new JSONObject().put("CODE1", code1).put("NAME1", name1).put("classCode2", code2).put("classname2", name2));
    }

    public static void addCustomer(String id, String name, String tel, String classCode2, String address) throws Exception {
        CUSTOMERS.add(new JSONObject().put("id", id).put("custName", name).put("tel", tel)
                .put("classCode2", classCode2).put("address", address));
    }

    public static void addGroup(String groupId, String... customerIds) {
        GROUPS.put(groupId, List.of(customerIds));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            byte[] sealed = Base64.getMimeDecoder().decode(exchange.getRequestBody().readAllBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(key.getBytes()));
            JSONObject request = new JSONObject(new String(cipher.doFinal(sealed), StandardCharsets.UTF_8));
            REQUESTS.add(request);
            String path = exchange.getRequestURI().getPath();
            JSONArray data = new JSONArray();
            if (path.endsWith("/ClassLists")) {
                for (JSONObject c : CLASSES) {
                    data.put(c);
                }
            } else if (path.endsWith("/GroupClass2List")) {
                for (JSONObject c : CLASSES) {
                    if (c.optString("CODE1").equals(request.optString("code1"))) {
                        data.put(new JSONObject().put("code2", c.get("classCode2")).put("name2", c.get("classname2")));
                    }
                }
            } else {
                for (JSONObject c : CUSTOMERS) {
                    if (matches(path, request, c)) {
                        data.put(c);
                    }
                }
            }
            answer = data.length() == 0 && path.matches(".*/Group(Class2|Cust|More)List")
                    ? "{\"errorCode\":1,\"msg\":\"no such group or class\"}"
                    : new JSONObject().put("errorCode", 0).put("msg", "ok").put("data", data).toString();
        } catch (Exception e) {
            answer = "{\"errorCode\":-2,\"msg\":\"bad request\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean matches(String path, JSONObject request, JSONObject customer) {
        if (path.endsWith("/ClassforCustList")) {
            return customer.optString("classCode2").equals(request.optString("classcode2"));
        }
        if (path.endsWith("/InfoList")) {
            return customer.optString("custName").contains(request.optString("keyword"));
        }
        if (path.endsWith("/T9Search")) {
            return customer.optString("tel").contains(request.optString("T9number"));
        }
        if (path.endsWith("/CustDetails") || path.endsWith("/GroupDetail")) {
            return customer.optString("id").equals(request.optString("id"));
        }
        if (path.endsWith("/GroupCustList")) {
            return GROUPS.getOrDefault(request.optString("groupId"), List.of()).contains(customer.optString("id"));
        }
        if (path.endsWith("/GroupMoreList")) {
            return customer.optString("classCode2").equals(request.optString("code2"));
        }
        if (path.endsWith("/TelInfos")) {
            return customer.optString("tel").equals(request.optString("subjectNum"));
        }
        return false;
    }
}
