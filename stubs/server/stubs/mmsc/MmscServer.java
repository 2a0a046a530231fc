package stubs.mmsc;

import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.SendReq;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.http.StubServer;

/**
 * Stand-in for the operators' MMSCs the code names (mmsc.monternet.com, mmsc.myuni.com.cn,
 * mmsc.vnet.mobi), reached directly or through the APN proxy (MmsTransactionService's proxy
 * setting pointed at this machine): keeps each M-Send.req it is posted and answers an M-Send.conf
 * with status OK, the request's transaction id and a message id of its own.
 */
public final class MmscServer {
    public static final String[] HOSTS = {"mmsc.monternet.com", "mmsc.myuni.com.cn", "mmsc.vnet.mobi"};
    private static final List<byte[]> RECEIVED = new CopyOnWriteArrayList<>();

    private MmscServer() {
    }

    public static void start() throws Exception {
        StubServer.start();
        for (String host : HOSTS) {
            StubServer.register(host, MmscServer::handle);
        }
    }

    /** The PDUs posted so far. */
    public static List<byte[]> received() {
        return RECEIVED;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        GenericPdu pdu = "POST".equals(exchange.getRequestMethod()) ? new PduParser(body.toByteArray(), true).parse() : null;
        if (!(pdu instanceof SendReq)) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        RECEIVED.add(body.toByteArray());
        ByteArrayOutputStream conf = new ByteArrayOutputStream();
        conf.write(0x8C);
        conf.write(0x81); // m-send-conf
        conf.write(0x98);
        conf.writeBytes(((SendReq) pdu).getTransactionId());
        conf.write(0);
        conf.write(0x8D);
        conf.write(0x92); // 1.2
        conf.write(0x92);
        conf.write(0x80); // response status OK
        conf.write(0x8B);
        conf.writeBytes(("m" + RECEIVED.size()).getBytes());
        conf.write(0);
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.wap.mms-message");
        exchange.sendResponseHeaders(200, conf.size());
        try (OutputStream out = exchange.getResponseBody()) {
            conf.writeTo(out);
        }
    }
}
