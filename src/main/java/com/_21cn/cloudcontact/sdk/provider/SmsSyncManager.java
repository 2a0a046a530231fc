/*
 * Talks to a cloud sync service over HTTP to count, back up and restore an account's SMS messages.
 * Backup serializes the messages into an SMSBackupParam as JSON and posts it compressed. Restore
 * downloads through fetchRestoreResponse, takes a snapshot of the local messages, deletes all
 * local SMS and imports the server's list; on cancellation or import failure it rebuilds the
 * snapshot through putBackSms. Progress and outcome go to the Handler as numeric event codes.
 * Between steps the methods poll options.cancelled and return null or false once it is set.
 */
package com._21cn.cloudcontact.sdk.provider;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.util.CompressionHeaders;
import com._21cn.cloudcontact.sdk.util.DebugLog;
import com._21cn.cloudcontact.sdk.util.HandlerUtil;
import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com._21cn.cloudcontact.sdk.util.CallLogJson;
import com._21cn.cloudcontact.sdk.model.SMSBackupParam;
import com._21cn.cloudcontact.sdk.model.SMSCloudBean;
import com._21cn.cloudcontact.sdk.response.SMSRestoreResponse;
import com._21cn.cloudcontact.sdk.response.ContactVersionResponse;
import com._21cn.cloudcontact.sdk.response.ContactResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SmsSyncManager {

    private String logTag = SmsSyncManager.class.getSimpleName();

    private static SmsSyncManager instance;

    private SmsSyncManager() {
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static SmsSyncManager getInstance() {
        if (instance == null) {
            instance = new SmsSyncManager();
        }
        return instance;
    }

    /**
     * 获取短信日志数量
     *
     * @param accountName accountName
     * @param handler     handler
     * @param appKey      appKey
     * @param accessToken accessToken
     * @param options     options
     * @throws ContactException 出现任何异常时抛出
     */
    public int getSmsLogCount(String accountName, Handler handler,
                              String appKey, String accessToken, RequestOptions options) throws ContactException {
        // Stays 0 when the reply body is empty, so an empty reply looks the same to the caller as
        // zero messages.
        int syncSmsCount = 0;
        try {
            // 1 获取同步的短信条数
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("accountName", accountName));
            params.add(new BasicNameValuePair("accessToken", accessToken));
            params.add(new BasicNameValuePair("appKey", appKey));
            // The tag is fixed to "1" here, the same value backupMessages sets with setTag(1);
            // restore sends the caller's operation instead.
            params.add(new BasicNameValuePair("tag", "1"));
            String json = HttpUtil.postForm("https://cloud-sync.example/api/v25/getSmsLogCount.do?", params, handler, options);
            DebugLog.logError(logTag, "json: " + json);
            if (!TextUtils.isEmpty(json)) {

                ContactVersionResponse smsfioResponse = CallLogJson.parseContactVersionResponse(json);
                syncSmsCount = smsfioResponse.getLogCount();
                DebugLog.logError("INFO----Lucky------>", smsfioResponse.toString());
            }
        } catch (Exception e) {
            // Every exception raised in the try block, whether from the HTTP call or from parsing,
            // is turned into ContactException(131073), the same code backupMessages sends when the
            // server rejects a backup.
            e.printStackTrace();
            // 其他非预期异常统一处理
            DebugLog.logFailure(logTag, e.getMessage());
            throw new ContactException(131073);
        }
        return syncSmsCount;
    }


    /**
     * 同步短信日志 注意：在非UI线程中使用
     *
     * @param context     context
     * @param accountName accountName
     * @param handler     handler
     * @param appKey      appKey
     * @param accessToken accessToken
     * @param options     options
     * @return ContactResponse
     * @throws ContactException ContactException
     * @throws IOException      IOException
     */
    public ContactResponse backupSms(Context context, final String accountName,
                                     final Handler handler, final String appKey, final String accessToken,
                                     RequestOptions options) throws ContactException, IOException {
        // Reads the whole local message store, passing on the handler and options, and then hands
        // the list to backupMessages.
        SmsProvider smsProvider = SmsProvider.getInstance();
        // 2 查询所有短信
        List<SMSCloudBean> msgs;

        msgs = smsProvider.queryMessages(context, handler, options);
        return backupMessages(context, msgs, accountName, handler, appKey, accessToken, options);
    }

    /**
     * 短信 backup 直接备份sdk传来的数据
     *
     * @param context     context
     * @param msgs        msgs
     * @param accountName accountName
     * @param handler     handler
     * @param appKey      appKey
     * @param accessToken accessToken
     * @param options     options
     * @return ContactResponse
     * @throws ContactException ContactException
     * @throws IOException      IOException
     */
    public ContactResponse backupMessages(Context context, List<SMSCloudBean> msgs,
                                          final String accountName,
                                          final Handler handler, final String appKey, final String accessToken,
                                          RequestOptions options)
            throws ContactException, IOException {
        ContactResponse routeResponse = null;

        SMSBackupParam smsBackupParam = new SMSBackupParam();
        smsBackupParam.setAccountName(accountName);
        smsBackupParam.setTag(1);

        // 检查是否安全取消，如果是，则返回
        if ((options != null) && options.cancelled) {
            HandlerUtil.sendEvent(handler, 69638);
            return null;
        }
        // Only an empty list ends the backup early. A null list is not caught here and goes on to
        // serialization and upload.
        if (msgs != null && msgs.size() == 0) {
            // 没有需要备份的短信
            HandlerUtil.sendEventWithArg(handler, 69639, 10);
            return null;
        }
        smsBackupParam.setMsgs(msgs);

        // Backup progress runs 10, 30 and 90 through these calls, and the final event carries 100.
        HandlerUtil.sendProgress(handler, 69635,
                10, 73730);

        Gson gson = new Gson();
        String json = gson.toJson(smsBackupParam);
        DebugLog.logFailure(logTag, "message backup local json: " + json);

        HandlerUtil.sendProgress(handler, 69635, 30,
                73731);
        // 检查是否安全取消，如果是，则返回
        if ((options != null) && options.cancelled) {
            HandlerUtil.sendEvent(handler, 69638);
            return null;
        }
        // Sends the JSON text as the request body along with the request-side compression headers.
        // The restore request uses the response-side headers instead.
        String httpBackupResult = HttpUtil.postCompressedXml(
                "https://cloud-sync.example/api/v25/backupSmsLog.do?", json, appKey,
                accessToken, new CompressionHeaders().getRequestHeaders(),
                handler, options);
        DebugLog.logFailure(logTag, "message backup return json: " + httpBackupResult);

        HandlerUtil.sendProgress(handler, 69635, 90,
                73732);
        // 检查是否安全取消，如果是，则返回
        if ((options != null) && options.cancelled) {
            HandlerUtil.sendEvent(handler, 69638);
            return null;
        }
        // A result code of 0 sends the completion event and any other code sends 131073; in both
        // cases the response is returned so the caller can inspect it.
        routeResponse = CallLogJson.parseSyncStatusResponse(httpBackupResult);

        // 服务器未接受备份时发送失败事件，而不是完成事件
        HandlerUtil.sendEventWithArg(handler, routeResponse.getResultCode() == 0 ? 69640 : 131073, 100);
        return routeResponse;
    }

    /**
     * 恢复所有短信
     * restoreMessages:
     *
     * @param context     context
     * @param accountName accountName
     * @param appKey      appKey
     * @param accessToken accessToken
     * @param operation   请求参数 tag
     * @param handler     handler
     * @param options     options
     * @return true 短信导入成功,否则 false
     * @throws IOException      IOException
     * @throws ContactException ContactException
     */
    public boolean restoreMessages(Context context, final String accountName,
                                   String appKey, String accessToken, int operation,
                                   final Handler handler,
                                   RequestOptions options) throws ContactException, IOException {
        boolean result = false;
        // Cancellation, an empty body or a download cancelled after parsing all come back as null,
        // and the event has already been sent.
        SMSRestoreResponse response = fetchRestoreResponse(context, accountName, appKey, accessToken, operation, handler, options);

        if (response == null) {
            // null 时已发送取消或错误事件
            return result;
        }
        // 这儿容易抛异常但是暂不处理
        if (TextUtils.isEmpty(response.getCount()) || Integer.parseInt(response.getCount()) <= 0 || response.getMsgs() == null || response.getMsgs().size() <= 0) {
            // 没有可恢复的短信
            HandlerUtil.sendEventWithArg(handler, 69639, 100);
            return result;
        }

        // Restore progress runs 10 and 30 in fetchRestoreResponse, then 40 and 60 here.
        HandlerUtil.sendProgress(handler, 69635, 40,
                77826);

        // 检查是否安全取消，如果是，则返回
        if ((options != null) && options.cancelled) {
            HandlerUtil.sendEvent(handler, 69638);
            return result;
        }

        SmsProvider smsProvider = SmsProvider.getInstance();
        // The snapshot is queried with a null handler and null options, so it reports no progress
        // and cannot be cancelled. It must be taken before deleteAllSms, or putBackSms would have
        // nothing to put back.
        List<SMSCloudBean> localMsgs = smsProvider.queryMessages(context, null, null);
        smsProvider.deleteAllSms(context, handler);

        // 检查是否安全取消，如果是，则放回删除前的短信并返回
        if ((options != null) && options.cancelled) {
            // From this point the local store is empty, so each later exit path calls putBackSms
            // first.
            putBackSms(context, localMsgs);
            HandlerUtil.sendEvent(handler, 69638);
            return result;
        }

        HandlerUtil.sendProgress(handler, 69635, 60,
                77826);

        // 检查是否安全取消，如果是，则放回删除前的短信并返回
        if ((options != null) && options.cancelled) {
            putBackSms(context, localMsgs);
            HandlerUtil.sendEvent(handler, 69638);
            return result;
        }

        List<SMSCloudBean> smsList = response.getMsgs();

        // -1 marks failure. A ContactException from importSms is only printed and leaves -1, while
        // any other count, including 0, counts as success.
        int importCounts = -1;
        try {
            importCounts = smsProvider.importSms(context, smsList, handler, options);
        } catch (ContactException e) {
            e.printStackTrace();
        }
        // 导入中取消：importSms 已发送取消事件，放回删除前的短信
        if ((options != null) && options.cancelled) {
            // No cancel event is sent here; the existing comment notes that importSms has already
            // sent it.
            putBackSms(context, localMsgs);
            return result;
        }
        if (importCounts == -1) { // 导入失败
            putBackSms(context, localMsgs);
            // Failure is reported with event 69641 and argument 2, after the snapshot has been
            // restored.
            HandlerUtil.sendEventWithArg(handler, 69641, 2);
        } else {
            result = true;
            HandlerUtil.sendEventWithArg(handler, 69640, 100);

        }
        return result;
    }

    /**
     * 恢复失败或取消时，清掉已导入的短信并放回删除前的本地短信
     */
    private void putBackSms(Context context, List<SMSCloudBean> localMsgs) throws ContactException {
        // Deleting first clears any server messages that were partly imported before the snapshot
        // goes back in. A null handler and null options keep this silent and impossible to cancel,
        // and any exception propagates to restoreMessages' caller.
        SmsProvider smsProvider = SmsProvider.getInstance();
        smsProvider.deleteAllSms(context, null);
        smsProvider.importSms(context, localMsgs, null, null);
    }

    /**
     * Returns the parsed restore data, or null after sending an event when the request is
     * cancelled or the body is empty. restoreMessages relies on that null meaning an event was
     * already sent.
     */
    public SMSRestoreResponse fetchRestoreResponse(Context context, final String accountName,
                                                   String appKey, String accessToken, int operation,
                                                   final Handler handler,
                                                   RequestOptions options) throws ContactException, IOException {
        SMSRestoreResponse data = null;

        // 检查是否安全取消，如果是，则返回
        if ((options != null) && options.cancelled) {
            HandlerUtil.sendEvent(handler, 69638);
            return data;
        }
        // 检查是否安全取消，如果是，则返回
        if ((options != null) && options.cancelled) {
            HandlerUtil.sendEvent(handler, 69638);
            return data;
        }

        // 1 获取短信请求数据
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("accountName", accountName));
        params.add(new BasicNameValuePair("appKey", appKey));
        params.add(new BasicNameValuePair("accessToken", accessToken));
        // The caller's operation value becomes the request tag, so the same endpoint serves
        // different restore modes chosen by the caller.
        params.add(new BasicNameValuePair("tag", String.valueOf(operation)));

        HandlerUtil.sendProgress(handler, 69635, 10,
                77825);

        // 检查是否安全取消，如果是，则返回
        if ((options != null) && options.cancelled) {
            HandlerUtil.sendEvent(handler, 69638);
            return data;
        }

        // The response-side compression headers are sent here, unlike the backup upload.
        String json = HttpUtil.postFormWithHeaders(
                "https://cloud-sync.example/api/v25/restoreSmsLog.do?", params, handler,
                new CompressionHeaders().getResponseHeaders(),
                options);
        if (!TextUtils.isEmpty(json)) {
            data = CallLogJson.parseSmsRestoreResponse(json);
            // Both the log values are null-guarded, so a null parse result logs count 0 and size 0
            // instead of throwing.
            DebugLog.logFailure(logTag, "restoreMessage() count:" + (data != null ? data.getCount() : 0) + ",size:" + (data != null && data.getMsgs() != null ? data.getMsgs().size() : 0));

            // 检查是否安全取消，如果是，则返回
            if ((options != null) && options.cancelled) {
                // A cancellation noticed after the download throws away the parsed data, and the
                // caller sees null just as for a cancel before the request.
                HandlerUtil.sendEvent(handler, 69638);
                return null;
            }
            HandlerUtil.sendProgress(handler, 69635, 30,
                    77826);
            return data;
        } else {
            // 服务器返回内容为空
            HandlerUtil.sendEvent(handler, 69648);

            return null;
        }

    }
}
