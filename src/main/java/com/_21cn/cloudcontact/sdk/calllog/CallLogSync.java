/*
 * Talks to a remote call-log service over HTTPS: it counts the logs stored on the server, uploads
 * call-log JSON built from the device, and downloads logs to write back into the device. Backup
 * and restore send messages to an optional Handler through HandlerUtil. Between stages they check
 * RequestOptions.cancelled and return null or false once it is set. Restore fetches and parses the
 * download before any local deletion, so an empty body throws while the device's logs are still
 * untouched. getInstance lazily creates a single shared instance for the instance methods, while
 * the count query is static.
 */
package com._21cn.cloudcontact.sdk.calllog;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.model.CallLog2;
import com._21cn.cloudcontact.sdk.response.BackupResponse;
import com._21cn.cloudcontact.sdk.util.CallLogJson;
import com._21cn.cloudcontact.sdk.util.CompressionHeaders;
import com._21cn.cloudcontact.sdk.util.HandlerUtil;
import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com._21cn.cloudcontact.sdk.util.RequestOptions;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class CallLogSync
{
    private static final String TAG = CallLogSync.class.getSimpleName();

    /**
     * Set once by getInstance and returned on every later call.
     */
    private static CallLogSync instance = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private CallLogSync()
    {
    }

    /**
     * Builds a GET query in which the token and account name are URL-encoded as UTF-8 while appKey
     * and type are appended as they are, then returns the count field of the parsed JSON. An empty
     * body raises ContactException code 11 instead of reaching the parser.
     */
    public static int getCallLogCount(String appKey, String accessToken, String accountName, int type,
                                      Handler handler, RequestOptions options) throws ContactException, IOException
    {
        String request = new StringBuffer().append("https://contacts-api.example/api/v25/getCallLogCount.do?")
                .append("accessToken=").append(URLEncoder.encode(accessToken, "UTF-8")).append("&appKey=").append(appKey)
                .append("&accountName=").append(URLEncoder.encode(accountName, "UTF-8")).append("&tag=").append(String.valueOf(type))
                .toString();

        String content = HttpUtil.getWithParams(request, new HashMap(), "UTF-8", handler, options);

        if (TextUtils.isEmpty(content))
        {
            throw new ContactException(11, "Json字符串为空 ");
        }

        return CallLogJson.parseContactVersionResponse(content).getCount();
    }

    /**
     * Locking on the class object makes the null check and the creation one step, so two threads
     * making the first call at once still get the same instance.
     */
    public static CallLogSync getInstance()
    {
        synchronized(CallLogSync.class)
        {
            if (instance == null)
            {
                instance = new CallLogSync();
            }
        }
        return instance;
    }

    /**
     * Builds the payload from the device's logs, POSTs it compressed with the request headers, and
     * parses the status reply. Returns null when cancelled after building or after the upload; in
     * both cases the handler gets the same cancel message and nothing is parsed.
     */
    public BackupResponse backupCallLog(Context context, String appKey, String accessToken, String accountName,
                                        int type, int count, String version, Handler handler, RequestOptions options)
            throws ContactException, IOException
    {
        String request = "https://contacts-api.example/api/v25/backupCallLog.do?";

        BackupResponse backupResponse = null;

        // The second argument rises through 10, 30 and 80 and reaches 100 in the final message as
        // the stages finish.
        HandlerUtil.sendMessage(handler, 69635, 10, 73730);

        String data = CallLogJson.buildCallLogJson(context, accountName, type, count, version);

        // A cancel seen here skips the upload entirely.
        if ((options != null) && (options.cancelled))
        {
            HandlerUtil.sendMessage(handler, 69638);

            return null;
        }

        HandlerUtil.sendMessage(handler, 69635, 30, 73731);

        String response = HttpUtil.postCompressedXml(request, data, appKey, accessToken,
                new CompressionHeaders().getRequestHeaders(), handler, options);

        // A cancel set during the upload throws away the server reply without parsing it.
        if ((options != null) && (options.cancelled))
        {
            HandlerUtil.sendMessage(handler, 69638);

            return null;
        }

        HandlerUtil.sendMessage(handler, 69635, 80, 73732);

        backupResponse = CallLogJson.parseCallStatusResponse(response);

        HandlerUtil.sendMessage(handler, 69640, 100);

        return backupResponse;
    }

    /**
     * Downloads logs, optionally wipes the device's call log, then inserts the downloaded entries.
     * Returns the insert result, or false when cancelled at any checkpoint. The count argument is
     * sent as the tag query parameter.
     */
    public boolean restoreCallLog(Context context, boolean clear, String appKey, String accessToken,
                                  String accountName, int count, Handler handler, RequestOptions options)
            throws ContactException, IOException
    {
        StringBuffer sb = new StringBuffer();
        sb.append("https://contacts-api.example/api/v25/restoreCallLog.do?").append("accessToken=").append(URLEncoder.encode(accessToken, "UTF-8"))
                .append("&appKey=").append(appKey).append("&accountName=").append(URLEncoder.encode(accountName, "UTF-8"))
                .append("&tag=").append(String.valueOf(count));

        HandlerUtil.sendMessage(handler, 69635, 10, 77825);

        if ((options != null) && (options.cancelled))
        {
            HandlerUtil.sendMessage(handler, 69638);
            return false;
        }

        String content = HttpUtil.getWithParamsAndHeaders(sb.toString(), new HashMap(), "UTF-8", handler,
                new CompressionHeaders().getRequestHeaders(), options);

        if ((options != null) && (options.cancelled))
        {
            HandlerUtil.sendMessage(handler, 69638);
            return false;
        }

        HandlerUtil.sendMessage(handler, 69635, 40, 73733);

        // Throwing here happens before clear is acted on, so the existing device logs survive an
        // empty reply.
        if (TextUtils.isEmpty(content))
        {
            throw new ContactException(11, "Json字符串为空 ");
        }

        List<CallLog2> callLogs = CallLogJson.parseCallLogResponse(content).getCallLogs();

        // Deletion runs only once a parsed list is in hand, and a cancel caught just before it
        // leaves the device's logs intact even when clear is true.
        if (clear)
        {
            HandlerUtil.sendMessage(handler, 69635, 50, 73733);

            if ((options != null) && (options.cancelled))
            {
                HandlerUtil.sendMessage(handler, 69638);
                return false;
            }

            CallLogHelper.deleteAllCallLogs(context);
        }

        // This check covers clear being false, and a cancel set while logs were being deleted.
        // Past it, insertCallLogs receives the handler and options as well.
        if ((options != null) && (options.cancelled))
        {
            HandlerUtil.sendMessage(handler, 69638);
            return false;
        }

        HandlerUtil.sendMessage(handler, 69635, 65, 73733);

        boolean result = CallLogHelper.insertCallLogs(context, callLogs, handler, options);

        HandlerUtil.sendMessage(handler, 69640, 100);

        return result;
    }
}
