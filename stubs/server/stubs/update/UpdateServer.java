package stubs.update;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.appversion.AppVersionServer;
import stubs.http.StubServer;

/**
 * Stand-in for the update server (update.example) as the update download (service.DownloadService)
 * reaches it: a GET of a published package's path answers its bytes with their length; the main
 * screens' version check on this host goes to the app version stand-in; any other path gets 404.
 */
public final class UpdateServer {
    public static final String HOST = "update.example";
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private UpdateServer() {
    }

    public static void start() throws Exception {
        StubServer.start();
        StubServer.register(HOST, UpdateServer::handle);
    }

    /** Makes bytes downloadable at http://update.example + path. */
    public static void publish(String path, byte[] bytes) {
        FILES.put(path, bytes);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (AppVersionServer.PATH.equals(exchange.getRequestURI().getPath())) {
            AppVersionServer.handle(exchange);
            return;
        }
        byte[] file = FILES.get(exchange.getRequestURI().getPath());
        if (file == null || !"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file);
        }
    }
}
