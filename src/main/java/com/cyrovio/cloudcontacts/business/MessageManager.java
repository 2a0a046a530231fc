/*
 * Backs up the phone's SMS to a cloud service and restores them from it, reporting progress to a
 * Handler from worker threads. queryMessage reads every SMS oldest first into SMSCloudBeans;
 * backupMessage wraps them in a MessageBackupBean, serialises it with Gson, posts it and ends with
 * a "SYNC_SMS_ACTION_FINISH" broadcast whose "result" is "0" or "-1". restoreMessage downloads and
 * parses the backup while holding Constants.MESSAGE_LOCK. Then deleteAllSms empties the local sms
 * provider before insertAllSms hands the downloaded list to SmsService. The two static flags are
 * shared with SmsService: one stops its insert loop, the other is true while insertion runs.
 */
package com.cyrovio.cloudcontacts.business;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.model.DialLogResult;
import com._21cn.cloudcontact.sdk.model.SMSCloudBean;
import com.cyrovio.cloudcontacts.model.MessageBackupBean;
import com.cyrovio.cloudcontacts.model.MessageRestoreBean;
import com.cyrovio.cloudcontacts.utils.DateUtils;
import com.cyrovio.cloudcontacts.utils.HttpUtils;
import com.cyrovio.cloudcontacts.utils.JsonUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.SettingManagerUtils;
import com.cyrovio.cloudcontacts.utils.Tools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信备份和恢复
 */
public class MessageManager {
    private static final String TAG = MessageManager.class.getSimpleName();
    private static final Uri URI = Uri.parse("content://sms");

    /**
     * Read by SmsService.restore before each insert; once true, the remaining messages are
     * skipped. Nothing in this class resets it.
     */
    public static boolean mIsCancleBackupAndRestore = false;
    /**
     * True only while insertAllSms is running, including when the insert fails, since that
     * exception is caught before the reset.
     */
    public static boolean mIsRestore = false; 

    /**
     * 查询法消息记录
     * 
     * @param context
     * @return
     */
    public List<SMSCloudBean> queryMessage(Context context) {
        // 获取数据
        ContentResolver cr = context.getContentResolver();
        List<SMSCloudBean> mRecords = new ArrayList<SMSCloudBean>();
        long start = System.currentTimeMillis();

        final String[] PROJECTION = new String[] { "_id", "thread_id", "address", "person", "body",
                "type", "date", "read" };

        // Ascending date order, so the uploaded list runs oldest first.
        Cursor cursor = cr.query(URI, PROJECTION, null, null, "date asc");
        if (cursor == null) {
            return null;
        }
        try {
            while (cursor.moveToNext()) {
                int idColumn = cursor.getColumnIndex("_id");
                int threadIdColumn = cursor.getColumnIndex("thread_id");
                int nameColumn = cursor.getColumnIndex("person");
                int phoneColumn = cursor.getColumnIndex("address");
                int smsColumn = cursor.getColumnIndex("body");
                int typeColum = cursor.getColumnIndex("type");
                int dateColum = cursor.getColumnIndex("date");
                int readColum = cursor.getColumnIndex("read");

                long id = cursor.getLong(idColumn);
                long threadId = cursor.getLong(threadIdColumn);
                String name = cursor.getString(nameColumn);
                String phoneNumber = cursor.getString(phoneColumn);
                String sms = cursor.getString(smsColumn);
                int type = cursor.getInt(typeColum);
                long date = cursor.getLong(dateColum);
                int read = cursor.getInt(readColum);
                // The time is sent as a formatted string; SmsService converts it back with
                // DateUtils.dateTimeToMillisecond on restore.
                String msgTime = com.cyrovio.cloudcontacts.utils.DateUtils.millisecondToDateTime3(date);
                SMSCloudBean bean = new SMSCloudBean();
                bean.setCid(String.valueOf(id));
                bean.setOperate(1);
                bean.setMsgTime(msgTime);
                bean.setMsgRead(String.valueOf(read));
                bean.setMsgType(0);
                // The provider's raw type goes into msgStatus, and SmsService writes it back into
                // the type column on restore.
                bean.setMsgStatus(type);
                bean.setCardSlot("0");
                // Type 1 (inbox) maps to 1 and any greater type, such as 2 (sent), maps to 2.
                bean.setSendRecv(type > 1 ? 2 : 1);
                bean.setMsgBody(sms);
                bean.setMobile(phoneNumber);
                bean.setLocalMobile("");

                mRecords.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        long end = System.currentTimeMillis();
        LogUtils.e(TAG, "queryMessage() time: " + (end - start) + ", size:"
                + mRecords.size());
        return mRecords;
    }

    /**
     * 短信备份
     * 
     * @param context
     * @param mHandler
     */
    public void backupMessage(Context context, Handler mHandler) {
            // The access token and the Base64-decoded account name stored under "SEVE_ACCOUNTS"
            // are read on the calling thread before the worker starts.
            final MessageBackupBean backup = new MessageBackupBean();
            SettingManagerUtils mUtils = new SettingManagerUtils(context);
            final String accessToKen = Tools.getToken(context);
            String storedAccount = mUtils.getParam("SEVE_ACCOUNTS", "");
            final String accessName = new String(Base64.decode(storedAccount, Base64.DEFAULT));
            final Handler mHandler1 = mHandler;

            new Thread(new Runnable() {
                public void run() {
                    backup.setAccountName(accessName);
                    backup.setTag(1);
                    // Progress goes out at 10, 40, 70 and 100 as the query, serialisation and
                    // upload steps finish.
                    Tools.sendMsg(mHandler1, Constants.MESSAGE_SYNC_STATU_UPDATE_PROGRESS, "", 10, 101);
                    // 查询
                    MessageManager mManager = new MessageManager();
                    List<SMSCloudBean> lstBeans = mManager.queryMessage(context);
                    // An empty list sends MESSAGE_BACKUP_BREAK and returns with no broadcast; a
                    // null list (no cursor) carries on with no messages set.
                    if (lstBeans != null && lstBeans.size() == 0) {
                        Tools.sendMsg(mHandler1, Constants.MESSAGE_BACKUP_BREAK, "", 70, 101);
                        return;
                    }
                    backup.setMsgs(lstBeans);

                    Tools.sendMsg(mHandler1, Constants.MESSAGE_SYNC_STATU_UPDATE_PROGRESS, "", 40, 101);

                    // 序列化
                    String strJson = new Gson().toJson(backup);
                    Log.e(TAG, "message backup local json length: " + strJson.length());
                    Tools.sendMsg(mHandler1, Constants.MESSAGE_SYNC_STATU_UPDATE_PROGRESS, "", 70, 101);

                    // The result stays "-1" unless the server replied and the parsed result code
                    // is 0.
                    String result = "-1";
                    if (!TextUtils.isEmpty(strJson)) {
                        String url = "https://pim.cloud.example/api/v25/backupSmsLog.do?";
                        String backupInfo = HttpUtils.sendPost(url, accessToKen,
                                strJson);
                        if (!TextUtils.isEmpty(backupInfo)) {
                            Log.e(TAG, "message backup return json: " + backupInfo);
                            DialLogResult status = JsonUtils.SetResultLogJson(backupInfo);
                            if (status != null && status.getResult() == 0) {
                                result = "0";
                            }
                        }
                    }
                    Tools.sendMsg(mHandler1, Constants.MESSAGE_SYNC_STATU_UPDATE_PROGRESS, "", 100, 101);
                    
                  //完毕发广播
                    Intent intent = new Intent("SYNC_SMS_ACTION_FINISH");
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                }
            }).start();
    }

    /**
     * 短信恢复
     * 
     * @param context
     * @param handler
     */
    public static void restoreMessage(Context context, Handler handler) {
        // Without a connection the method returns and sends nothing to the handler.
        if (HttpUtils.isNetWorkConnected(context)) {
            // 获取token
            // 获取账户
            SettingManagerUtils mUtils = new SettingManagerUtils(context);
            final String accessToKen = Tools.getToken(context);
            String storedAccount = mUtils.getParam("SEVE_ACCOUNTS", "");
            final String accessName = new String(Base64.decode(storedAccount, Base64.DEFAULT));
            final Handler mHandler = handler;
            new Thread(new Runnable() {
                public void run() {
                    long start = System.currentTimeMillis();
                    Message msg = mHandler.obtainMessage();
                    int restoreOK = -1;// 是否恢复执行删除操作
                    MessageRestoreBean restoreBean = null;
                    // Only the download and parsing happen under the shared lock; the delete and
                    // insert below run outside it.
                    synchronized (Constants.MESSAGE_LOCK) {
                        String strJson = new String();
                        // The query string carries the token, app key, URL-encoded account name
                        // and tag 1.
                        String address = String.format(
                                "https://pim.cloud.example/api/v25/restoreSmsLog.do?accessToken=%s&appKey=%s&accountName=%s&tag=%s",
                                accessToKen, "YOUR_APP_KEY", Uri.encode(accessName),
                                "1");
                        strJson = HttpUtils.httpPost(address, new ArrayList<>());
                        LogUtils.e(TAG, "restoreMessage() json length:" + (strJson == null ? 0 : strJson.length()));
                        // The first update reuses the message obtained at the start; every later
                        // one obtains a new message, since a sent Message can't be sent again.
                        msg.arg1 = 10;// 进度
                        msg.what = Constants.MESSAGE_SYNC_STATU_UPDATE_PROGRESS;
                        msg.sendToTarget();
                        if (!TextUtils.isEmpty(strJson)) {
                            restoreBean = JsonUtils.parseMessageJson(strJson);
                            LogUtils.e(TAG,
                                    "restoreMessage() count:"
                                            + ((restoreBean != null) ? restoreBean.getCount() : 0)
                                            + ",size:"
                                            + ((restoreBean != null && restoreBean.getMsgs() != null) ? restoreBean
                                                    .getMsgs().size() : 0));
                            msg = mHandler.obtainMessage();
                            msg.arg1 = 30;// 进度
                            msg.what = Constants.MESSAGE_SYNC_STATU_UPDATE_PROGRESS;
                            msg.sendToTarget();

                        } else {
                            // An empty response sends failure code 1; restoreBean stays null and
                            // restoreOK stays -1, so failure code 2 is sent at the end as well.
                            msg = mHandler.obtainMessage();
                            msg.arg1 = 1;
                            msg.what = Constants.MESSAGE_SYNC_STATU_RESTORE_FAILED;
                            msg.sendToTarget();
                        }
                    }
                    // Restoring needs a count string above zero and a non-empty message list;
                    // otherwise nothing local is touched.
                    if (restoreBean != null && !TextUtils.isEmpty(restoreBean.getCount())
                            && Integer.parseInt(restoreBean.getCount()) > 0
                            && restoreBean.getMsgs() != null && restoreBean.getMsgs().size() > 0) {
                        msg = mHandler.obtainMessage();
                        msg.arg1 = 50;// 进度
                        msg.what = Constants.MESSAGE_SYNC_STATU_UPDATE_PROGRESS;
                        msg.sendToTarget();
                        // This path deletes the local messages and then inserts the downloaded ones.
                        // After it, what 100002 signals completion.
                        restoreOK = deleteAllSms(context);
                        // Insertion runs only when the delete did not fail; a delete that removes
                        // zero rows still goes on to insert.
                        if (restoreOK != -1) {
                            restoreOK = insertAllSms(context, restoreBean.getMsgs(), mHandler);
                        }
                        // Progress 100 is sent whether or not the insert succeeded; only success
                        // adds the finish message.
                        msg = mHandler.obtainMessage();
                        msg.arg1 = 100;// 进度
                        msg.what = Constants.MESSAGE_SYNC_STATU_UPDATE_PROGRESS;
                        msg.sendToTarget();
                        if (restoreOK != -1) {
                            msg = mHandler.obtainMessage();
                            msg.arg1 = 100;// 进度
                            msg.what = Constants.MESSAGE_SYNC_STATU_RESTORE_FINISH;
                            msg.sendToTarget();
                        }
                    }
                    // Failure code 2 covers no backup to restore, a failed delete and a failed
                    // insert alike.
                    if (restoreOK == -1) {
                        msg = mHandler.obtainMessage();
                        msg.arg1 = 2;// 短信没有
                        msg.what = Constants.MESSAGE_SYNC_STATU_RESTORE_FAILED;
                        msg.sendToTarget();
                    }
                    long end = System.currentTimeMillis();
                    LogUtils.d(TAG, "message restore time : " + (end - start));
                }
            }).start();

        }
    }

    /**
     * 删除全部短信
     * 
     * @param context
     * @return
     */
    public static int deleteAllSms(Context context) {
        // -1 is returned only when the delete throws; otherwise the count of deleted rows, which
        // may be 0.
        int count = -1;
        try {
            ContentResolver cr = context.getContentResolver();
            count = cr.delete(URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public static int insertAllSms(Context context, List<SMSCloudBean> msgs,
            Handler mHandler) {
        mIsRestore = true;
        int size = msgs.size();
        // Announce progress 0 of size before any insert, so the UI knows the total; SmsService
        // sends the later steps with the same what.
        Message msg = mHandler.obtainMessage();
        msg.arg1 = 0; // 当前
        msg.arg2 = size; // 最大
        msg.what = Constants.MESSAGE_SYNC_STATU_UPDATE_PROGRESS2;
        msg.sendToTarget();
        SmsService smsService = new SmsService(context);
        int bRet = 0;
        try {
            // Any exception from the insert loop turns into -1; a run stopped by the cancel flag
            // still returns 0.
            smsService.restore(msgs, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
            bRet = -1;
        }
        mIsRestore = false;
        return bRet;
    }

}
