package stubs.city;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.http.StubServer;

/**
 * Stand-in for the city lookup service (the account SDK's commonserver/query), on this machine at
 * ADDRESS, which SdkConfig.cityServer is set to: answers the city added for the asked longitude
 * (cenx) and latitude (ceny), in the service's response/docs form.
 */
public final class CityServer {
    public static final String ADDRESS = "city.example";
    private static final Map<String, String> CITIES = new ConcurrentHashMap<>();

    private CityServer() {
    }

    public static void start() throws Exception {
        StubServer.start();
        StubServer.register(ADDRESS, CityServer::handle);
    }

    public static void addCity(double longitude, double latitude, String city) {
        CITIES.put(longitude + "," + latitude, city);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> q = StubServer.form(query);
        String city = CITIES.get(q.get("cenx") + "," + q.get("ceny"));
        String answer;
        try {
            JSONArray docs = new JSONArray();
            if (city != null) {
                docs.put(new JSONObject().put("city", city));
            }
            answer = new JSONObject().put("response", new JSONObject().put("docs", docs)).toString();
        } catch (Exception e) {
            answer = "{}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
