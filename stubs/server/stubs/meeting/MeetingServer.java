package stubs.meeting;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import stubs.http.StubServer;

/**
 * Stand-in for the conference call service on pim.contacts.example (mchQueryAccount.do,
 * mchCreateMeet.do): keeps every meeting it is asked to create (chair phone and member list) and
 * answers the account query from the minutes each account (access token) holds, given by the test
 * with {@link #setMinutes}; a created meeting gets the next meeting id. Also the uploads each start
 * makes to this host (api2.CloudApi: uploadMobileClientInfo.do, uploadClientMsgPushId.do): keeps
 * each JSON sent, with the accessToken header it came with, and answers result 0 as
 * JsonParser.parseErrorResponse reads it.
 */
public final class MeetingServer implements HttpHandler {

    /** accessToken -> {remainTime, giftTime} */
    public static final Map<String, int[]> MINUTES = new HashMap<>();
    /** the meetings created: the JSON each mchCreateMeet.do was sent */
    public static final List<JSONObject> MEETINGS = new ArrayList<>();
    private static int nextMeetingId = 1;
    /** what uploadMobileClientInfo.do and uploadClientMsgPushId.do were sent, with "accessToken" */
    public static final List<JSONObject> CLIENT_INFOS = new ArrayList<>();
    public static final List<JSONObject> PUSH_IDS = new ArrayList<>();

    public static void start() throws Exception {
        StubServer.start();
        StubServer.register("pim.contacts.example", new MeetingServer());
    }

    public static synchronized void reset() {
        MINUTES.clear();
        MEETINGS.clear();
        CLIENT_INFOS.clear();
        PUSH_IDS.clear();
    }

    public static synchronized void setMinutes(String accessToken, int remain, int gift) {
        MINUTES.put(accessToken, new int[] {remain, gift});
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String token = String.valueOf(exchange.getRequestHeaders().getFirst("accessToken"));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject answer = new JSONObject();
        try {
            synchronized (MeetingServer.class) {
                int[] minutes = MINUTES.get(token);
                if (path.endsWith("/uploadMobileClientInfo.do") || path.endsWith("/uploadClientMsgPushId.do")) {
                    (path.endsWith("/uploadMobileClientInfo.do") ? CLIENT_INFOS : PUSH_IDS).add(new JSONObject(body).put("accessToken", token));
                    answer.put("result", 0).put("errorMsg", "");
                } else if (minutes == null) {
                    answer.put("result", 1).put("errorMsg", "账号未开通多方通话");
                } else if (path.endsWith("/mchQueryAccount.do")) {
                    answer.put("result", 0).put("errorMsg", "").put("remainTime", minutes[0]).put("giftTime", minutes[1]);
                } else if (path.endsWith("/mchCreateMeet.do")) {
                    JSONObject request = new JSONObject(body);
                    MEETINGS.add(request);
                    answer.put("result", 0).put("errorMsg", "").put("meetingID", nextMeetingId++);
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
            }
        } catch (Exception e) {
            try {
                answer.put("result", -1).put("errorMsg", String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
