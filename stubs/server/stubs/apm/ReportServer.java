package stubs.apm;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.http.StubServer;

/**
 * Stand-in for the APM report server (ux.example): takes the form posts of the APM library's
 * ReportSender on /api/appReportRest/<kind>, keeps each record's fields, and answers code 0.
 */
public final class ReportServer {
    /** Every record received, as its form fields plus "path". */
    public static final List<Map<String, String>> RECORDS = new CopyOnWriteArrayList<>();

    private ReportServer() {
    }

    public static void start() throws Exception {
        StubServer.start();
        StubServer.register("ux.example", ReportServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> record = StubServer.form(body);
        record.put("path", exchange.getRequestURI().getPath());
        RECORDS.add(record);
        byte[] answer = "{\"code\":0,\"key\":\"\"}".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static List<Map<String, String>> records(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : RECORDS) {
            if (r.get("path").endsWith(path)) {
                found.add(r);
            }
        }
        return found;
    }
}
