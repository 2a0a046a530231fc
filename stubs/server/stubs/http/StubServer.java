package stubs.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The frame of the stand-in servers: HTTP on loopback (127.0.0.1, which stubs/hosts gives every
 * server name the code calls), on each port the code's URLs name (80 when they name none), handing
 * each request to the handler registered for its Host. https:// URLs reach the same handlers on
 * port 443, with a certificate made at start for the names in stubs/hosts, which this JVM is then
 * set to trust. A feature part adds a handler with {@link #register(String, HttpHandler)}; a
 * request for a host with no handler gets 404.
 */
public final class StubServer {

    /** Ports named by the code's http:// URLs: none (80), directory.example:9080, api.mail.example:8081. */
    private static final int[] PORTS = {80, 8081, 9080};
    private static final int TLS_PORT = 443;
    private static final char[] PASSWORD = "stubserver".toCharArray();

    // Held in the system properties so that every Robolectric sandbox (each loads this class anew) shares one set.
    @SuppressWarnings("unchecked")
    private static final Map<String, HttpHandler> HANDLERS = (Map<String, HttpHandler>) System.getProperties()
            .computeIfAbsent("stubs.http.handlers", k -> new ConcurrentHashMap<String, HttpHandler>());
    @SuppressWarnings("unchecked")
    private static final Map<Integer, HttpServer> SERVERS = (Map<Integer, HttpServer>) System.getProperties()
            .computeIfAbsent("stubs.http.servers", k -> new ConcurrentHashMap<Integer, HttpServer>());

    private StubServer() {
    }

    /** Listens on the code's ports (once per JVM). */
    public static synchronized void start() throws Exception {
        for (int port : PORTS) {
            listen(port);
        }
        if (!SERVERS.containsKey(TLS_PORT)) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), TLS_PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls()));
            serve(server, TLS_PORT);
        }
    }

    /** A key for every name in stubs/hosts, made with the JDK's keytool and trusted by this JVM from now on. */
    private static SSLContext tls() throws Exception {
        Path store = Files.createTempFile("stub-server", ".p12");
        Files.delete(store);
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(System.getProperty("jdk.net.hosts.file", "stubs/hosts")))) {
            String[] words = line.trim().split("\\s+");
            if (words.length > 1 && !line.startsWith("#")) {
                names.add("dns:" + words[1]);
            }
        }
        String pass = new String(PASSWORD);
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-dname", "CN=stub-server", "-validity", "3650",
                "-ext", "SAN=" + String.join(",", names), "-keystore", store.toString(), "-storetype", "PKCS12",
                "-storepass", pass, "-keypass", pass).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (var in = Files.newInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // the code's own TLS clients (HttpsURLConnection, Apache's default client) now trust the stand-ins
        System.setProperty("javax.net.ssl.trustStore", store.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", pass);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return context;
    }

    /**
     * Hands requests for host to handler. host is a name ("pim.cloud.example"), which takes every
     * port, or name:port ("directory.example:9080"), which takes that port only and is then listened on.
     * https:// requests come on port 443.
     */
    public static synchronized void register(String host, HttpHandler handler) throws IOException {
        HANDLERS.put(host.toLowerCase(), handler);
        int colon = host.indexOf(':');
        int port = colon < 0 ? 80 : Integer.parseInt(host.substring(colon + 1));
        if (port != TLS_PORT) {
            listen(port);
        }
    }

    /** The name=value pairs of a query string or form body (none for null), values URL-decoded. */
    public static Map<String, String> form(String raw) {
        Map<String, String> form = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void listen(int port) throws IOException {
        if (SERVERS.containsKey(port)) {
            return;
        }
        serve(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0), port);
    }

    private static void serve(HttpServer server, int port) {
        server.createContext("/", StubServer::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-" + port);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        SERVERS.put(port, server);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).toLowerCase();
        int colon = host.lastIndexOf(':');
        String name = colon < 0 ? host : host.substring(0, colon);
        int port = exchange.getLocalAddress().getPort();
        HttpHandler handler = HANDLERS.get(name + ":" + port);
        if (handler == null) {
            handler = HANDLERS.get(name);
        }
        if (handler != null) {
            handler.handle(exchange);
            return;
        }
        byte[] body = ("No stand-in for " + host).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
