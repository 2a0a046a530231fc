/*
 * Reads, writes and deletes SMS rows and conversation threads on the platform's telephony content
 * providers, turning cursor rows into SmsMessage2, Conversation and SMSCloudBean objects. Every
 * method takes the caller's Context and uses its ContentResolver. Most long operations report to
 * an optional Handler through HandlerUtil with numeric codes, and the import and export loops stop
 * early when RequestOptions.cancelled is set. Conversation listing resolves each thread's
 * recipient ids to addresses through RecipientIdCache. Most methods print and swallow failures,
 * returning -1, 0, or an empty or partial list, while importSms turns batch failures into
 * ContactException.
 */
package com._21cn.cloudcontact.sdk.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.DebugLog;
import com._21cn.cloudcontact.sdk.util.HandlerUtil;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com._21cn.cloudcontact.sdk.util.TimeUtils;
import com._21cn.cloudcontact.sdk.model.Conversation;
import com._21cn.cloudcontact.sdk.model.SMSCloudBean;
import com._21cn.cloudcontact.sdk.model.SmsMessage2;

import java.util.ArrayList;
import java.util.List;

public class SmsProvider {

    private static SmsProvider instance;

    private static final Uri smsUri = Uri.parse("content://sms");

    /**
     * The simple=true variant of the conversations provider, used both to list threads and to
     * delete them by thread_id.
     */
    private static final Uri threadsUri = Uri.parse("content://mms-sms/conversations?simple=true");

    public static final String[] fullColumns = new String[]
            {
                    "_id",
                    "thread_id",
                    "address",
                    "person",
                    "date",
                    "protocol",
                    "m_type",
                    "read",
                    "status",
                    "type",
                    "reply_path_present",
                    "subject",
                    "body",
                    "service_center",
                    "locked",
                    "error_code",
                    "seen"
            };

    /**
     * Same as fullColumns minus m_type; querySmsByType projects with this list, so every column it
     * reads must appear here.
     */
    public static final String[] basicColumns = new String[]
            {
                    "_id",
                    "thread_id",
                    "address",
                    "person",
                    "date",
                    "protocol",
                    "read",
                    "status",
                    "type",
                    "reply_path_present",
                    "subject",
                    "body",
                    "service_center",
                    "locked",
                    "error_code",
                    "seen"
            };

    /**
     * Projection used only to count rows in getSmsCount.
     */
    public static final String[] idColumns = new String[]{"_id"};

    private String tag = SmsProvider.class.getSimpleName();

    private Uri conversationsUri = Uri.parse("content://mms-sms/conversations");

    private SmsProvider() {
    }

    /**
     * Lazy and unsynchronized; the instance holds no per-call state, so every method works from
     * the Context passed to it.
     */
    public static SmsProvider getInstance() {
        if (instance == null) {
            instance = new SmsProvider();
        }
        return instance;
    }


    /**
     * @param type  -1： 全部；0：草稿箱；1：收件箱；2：已发送；3：发件箱
     */
    private List<SmsMessage2> querySmsByType(Context context, int type, Handler handler, RequestOptions options) {
        Uri uri = null;

        switch (type) {
            case 0:
                uri = Uri.parse("content://sms/draft");
                break;
            case 1:
                uri = Uri.parse("content://sms/inbox");
                break;
            case 2:
                uri = Uri.parse("content://sms/sent");
                break;
            case 3:
                uri = Uri.parse("content://sms/outbox");
                break;
            default:
                uri = smsUri;
                break;
        }
        ContentResolver contentResolver = context.getContentResolver();
        List<SmsMessage2> listMessage = new ArrayList<SmsMessage2>();
        long start = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            // No selection or sort order is given, so rows come in the provider's default order; a
            // null cursor throws on moveToNext and lands in the catch, giving an empty list.
            cursor = contentResolver.query(uri, basicColumns, null, null, null);
            while (cursor.moveToNext()) {
                SmsMessage2 message = new SmsMessage2();
                long _id = cursor.getLong(cursor.getColumnIndex("_id"));
                long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                int protocol = cursor.getInt(cursor.getColumnIndex("protocol"));
                // Rows with a nonzero protocol are dropped before any field is copied, so only
                // protocol 0 rows reach the list.
                if (protocol != 0) {
                    continue;
                }
                message.setId(_id);
                message.setThreadId(threadId);
                message.setProtocol(protocol);
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                message.setDate(date);
                String address = cursor.getString(cursor.getColumnIndex("address"));
                message.setAddress(address);

                String body = cursor.getString(cursor.getColumnIndex("body"));
                message.setBody(body);
                int msgType = cursor.getInt(cursor.getColumnIndex("type"));
                message.setType(msgType);

                int read = cursor.getInt(cursor.getColumnIndex("read"));
                message.setRead(read);

                int status = cursor.getInt(cursor.getColumnIndex("status"));
                message.setStatus(status);

                int person = cursor.getInt(cursor.getColumnIndex("person"));
                message.setPerson(person);

                String service_center = cursor.getString(cursor
                        .getColumnIndex("service_center"));
                message.setServiceCenter(service_center);

                int locked = cursor.getInt(cursor.getColumnIndex("locked"));
                message.setLocked(locked);

                int error_code = cursor.getInt(cursor.getColumnIndex("error_code"));
                message.setErrorCode(error_code);

                int seen = cursor.getInt(cursor.getColumnIndex("seen"));
                message.setSeen(seen);
                listMessage.add(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }
        DebugLog.logError(tag, "短信数量： " + listMessage.size());
        long end = System.currentTimeMillis();
        DebugLog.logError(tag, "加载短信耗时 " + (end - start));
        return listMessage;
    }

    public int deleteSms(Context context, long id, Handler handler) {
        int idValue = -1;
        try {
            HandlerUtil.sendMessage(handler, 66305);
            idValue = context.getContentResolver().delete(Uri.withAppendedPath(smsUri, id + ""), null, null);
            HandlerUtil.sendMessage(handler, 66311);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idValue;
    }

    public int deleteAllSms(Context context, Handler handler) {
        int idValue = -1;
        try {
            HandlerUtil.sendMessage(handler, 66305);
            idValue = context.getContentResolver().delete(smsUri, null, null);
            HandlerUtil.sendMessage(handler, 66311);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idValue;
    }

    public int getSmsCount(Context context, Handler handler, RequestOptions options) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor c = null;
        try {
            c = contentResolver.query(smsUri, idColumns, null, null, null);
            return c.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c)
                c.close();
        }
        return 0;
    }




    /**
     * Deletes all threads in ids through a thread_id IN selection on threadsUri, returning the
     * provider's count, 0 for a null or empty list, or -1 on failure.
     */
    public int deleteThreads(Context context, List<Long> ids, Handler handler) {
        int result = -1;
        try {
            HandlerUtil.sendMessage(handler, 66305);
            if (ids == null || ids.size() == 0) {
                return 0;
            }
            StringBuilder idBuilder = new StringBuilder();
            idBuilder.append(" (");
            for (Long id : ids) {
                idBuilder.append(id + ",");
            }
            // Swaps the trailing comma for the closing parenthesis: ids [3, 7] build " (3,7,"
            // which becomes " (3,7) ", giving the selection thread_id in  (3,7) .
            idBuilder.replace(idBuilder.length() - 1, idBuilder.length(), ") ");
            String where = "thread_id in " + idBuilder.toString();
            result = context.getContentResolver().delete(threadsUri, where, null);
            HandlerUtil.sendMessage(handler, 66311);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Inserts the beans as new SMS rows in batches applied to the sms authority, sending 66309
     * progress with saved and total after each batch and 66311 at the end. RemoteException maps to
     * ContactException 66307 and OperationApplicationException to 66308; other exceptions, such as
     * a NullPointerException from a null list, propagate unchanged.
     */
    public int importSms(Context context, List<SMSCloudBean> beans, Handler handler, RequestOptions options) throws ContactException {
        int size = beans.size();
        int total = size;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            int saved = 0;
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (SMSCloudBean bean : beans) {
                DebugLog.logFailure(tag, bean.getMobile() + "," + bean.getMsgBody() + "," + bean.getMsgTime());
                // Cloud fields map onto sms columns: msgTime is parsed to epoch millis for date,
                // msgType becomes protocol, msgStatus becomes type, and status is fixed at -1.
                ContentProviderOperation operation = ContentProviderOperation.
                        newInsert(smsUri)
                        .withValue("address", bean.getMobile())
                        .withValue("date", Long.valueOf(CommonUtils.parseTimeMillis(bean.getMsgTime())))
                        .withValue("protocol", Long.valueOf(bean.getMsgType()))
                        .withValue("read", bean.getMsgRead())
                        .withValue("status", "-1")
                        .withValue("body", bean.getMsgBody())
                        .withValue("type", Long.valueOf(bean.getMsgStatus()))
                        .build();
                operations.add(operation);
                saved++;
                // A batch is applied once 50 operations are pending or once saved reaches size -
                // 1; for 120 beans that is after items 50, 100, 119 and 120, and a single bean is
                // applied at once.
                if (operations.size() == 50 || saved >= beans.size() - 1) {
                    if(options != null){
                        // Cancellation is checked only right before a batch would be applied; it
                        // sends 69638 and returns the current saved count without applying the
                        // pending batch.
                        if(options.cancelled){
                            HandlerUtil.sendMessage(handler, 69638);
                            return saved;
                        }
                    }
                    contentResolver.applyBatch("sms", operations);
                    operations.clear();
                    HandlerUtil.sendProgress(handler, 66309, saved, total);
                }
            }
            HandlerUtil.sendMessage(handler, 66311);
            return saved;
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new ContactException(66307);
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            throw new ContactException(66308);
        }
    }

    //	保存草稿
    public long saveDraft(Context context, long threadId, String address, String body) {
        long id = -1;
        ContentValues draftValues = new ContentValues();
        draftValues.put("address", address);
        draftValues.put("date", System.currentTimeMillis());
        draftValues.put("protocol", "0");
        draftValues.put("read", Integer.valueOf(1));//1表示以读状态,0标识未读状态
        draftValues.put("status", Integer.valueOf(-1));
        draftValues.put("body", body);//短信正文
        draftValues.put("type", Integer.valueOf(3));
        if (-1 != threadId) {//如果threadId不等于-1说明，存在短信线程，那么就把保存的短息放到指定的线程
            draftValues.put("thread_id", threadId);
        }
        try {
            Uri longUri = Uri.parse("content://sms/draft");
            Uri uri = context.getContentResolver().insert(longUri, draftValues);
            id = ContentUris.parseId(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Stores the message as an unread received SMS with protocol 0; only address, date, body and
     * thread id come from the message, and the new row id or -1 is returned.
     */
    public long insertSms(Context context, SmsMessage2 message) {
        long id = -1;
        ContentValues draftValues = new ContentValues();
        draftValues.put("address", message.getAddress());
        draftValues.put("date", message.getDate());
        draftValues.put("protocol", "0");
        draftValues.put("read", Integer.valueOf(0));//1表示以读状态,0标识未读状态
        draftValues.put("body", message.getBody());//短信正文
        draftValues.put("type", Integer.valueOf(1));//1为接收的短信信息
        if (-1 != message.getThreadId()) {//如果threadId不等于-1说明，存在短信线程，那么就把保存的短息放到指定的线程
            draftValues.put("thread_id", message.getThreadId());
        }
        try {
            Uri uri = context.getContentResolver().insert(smsUri, draftValues);
            id = ContentUris.parseId(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public boolean updateSmsBody(Context context,long id,String body) {
        ContentValues values = new ContentValues();
        values.put("body",body);
        Uri uri = ContentUris.withAppendedId(smsUri, id);
        int result = context.getContentResolver().update(uri, values, null, null);
        if(result > 0){
            return true;
        }
        return false;
    }

    /**
     * Passes -1 so querySmsByType reads every folder.
     */
    public List<SmsMessage2> querySmsAll(Context context, Handler handler, RequestOptions options) {
        return querySmsByType(context, -1, handler, options);
    }

    //==回话
    public List<Conversation> queryConversations(Context context, Handler handler, RequestOptions options){
        ContentResolver contentResolver = context.getContentResolver();
        List<Conversation> threads = new ArrayList<>();
        long start = System.currentTimeMillis();
        Cursor cursor = null;
        try{
            String[] thread_projection = new String[]
                    {
                            "_id",
                            "date",
                            "message_count",
                            "recipient_ids",
                            "snippet",
                            "snippet_cs",
                            "read",
                            "type",
                            "error",
                            "has_attachment"
                    };
            // A null cursor makes getCount throw, so the method falls to the catch and returns an
            // empty list.
            cursor = contentResolver.query(threadsUri,thread_projection, null,null, "date desc");
            DebugLog.logError(tag, "短信cursor数量： " + cursor.getCount());

            // Column indexes are looked up once, before the loop, and reused for every row.
            int threadId_column = cursor.getColumnIndex("_id");
            int date_column=cursor.getColumnIndex("date");
            int message_count_column = cursor.getColumnIndex("message_count");
            int recipientIds_column = cursor.getColumnIndex("recipient_ids");
            int snippet_column = cursor.getColumnIndex("snippet");
            int snippet_cs_column = cursor.getColumnIndex("snippet_cs");
            int read_column = cursor.getColumnIndex("read");
            int type_column = cursor.getColumnIndex("type");
            int error_column = cursor.getColumnIndex("error");
            int has_attachment_column = cursor.getColumnIndex("has_attachment");
            while(cursor.moveToNext()){

                long threadId = cursor.getLong(threadId_column);
                long date = cursor.getLong(date_column);
                int messageCount = cursor.getInt(message_count_column);
                String recipientIds = cursor.getString(recipientIds_column);
                String snippet = cursor.getString(snippet_column);
                int snippetCs = cursor.getInt(snippet_cs_column);
                int read = cursor.getInt(read_column);
                int type = cursor.getInt(type_column);
                int error = cursor.getInt(error_column);
                int hasAttachment = cursor.getInt(has_attachment_column);
                // recipient_ids holds space-separated ids; resolve each to its address
                if(recipientIds.contains(" ")){
                    String tmp = recipientIds;
                    recipientIds = "";
                    // Blank pieces from repeated spaces are skipped and unparsable ones are
                    // printed and dropped; ids "5  9" become address5,address9, after the trailing
                    // comma is cut below.
                    String[] strs = tmp.split(" ");
                    for(int i = 0;i < strs.length;i ++){
                        String str = strs[i];
                        if(TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim())){
                            continue;
                        }
                        try {
                            Long recipId = Long.parseLong(str);
                            // Each id goes through the shared cache; an id with no canonical row
                            // adds an empty string, still followed by a comma.
                            recipientIds += RecipientIdCache.getInstance(context).getAddress(recipId) + ",";
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                    }
                    if(!TextUtils.isEmpty(recipientIds) && recipientIds.endsWith(",")){
                        recipientIds = recipientIds.substring(0,recipientIds.length() - 1);
                    }
                }else if(!TextUtils.isEmpty(recipientIds)){
                    // A lone id is resolved directly; non-numeric text throws
                    // NumberFormatException here, which the outer catch turns into the end of the
                    // listing.
                    recipientIds = RecipientIdCache.getInstance(context).getAddress(Long.parseLong(recipientIds));
                }
                Conversation conversation = new Conversation();
                conversation.setThreadId(threadId);
                conversation.setSnippet(snippet);
                conversation.setSnippetCs(snippetCs);
                conversation.setRead(read);
                conversation.setMessageCount(messageCount);
                conversation.setRecipients(recipientIds);
                conversation.setDate(date);
                conversation.setError(error);
                // A positive error count marks the conversation with status 5; otherwise status
                // keeps the model's default.
                if(error > 0){
                    conversation.setStatus(5);
                }
                conversation.setHasAttachment(hasAttachment);
                conversation.setType(type);
                conversation.setUnread(read == 0);
                // Recipients are counted only when the resolved string has a comma, so one address
                // gives 0 and is still single, while "a,b" gives 2 and marks a group.
                int numRecipId=0;
                if(recipientIds.contains(",")){
                    String[] temp = recipientIds.split(",");
                    numRecipId=temp.length;
                    DebugLog.logError(tag,"recipIDs size:"+numRecipId);
                }
                conversation.setSingle(numRecipId<=1);
                conversation.setGroup(numRecipId>1);
                if(recipientIds.endsWith(","))
                    conversation.setRecipients(recipientIds.substring(0,recipientIds.length() -1 ));
                threads.add(conversation);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        DebugLog.logError(tag, "短信数量： " + threads.size());
        long end = System.currentTimeMillis();
        DebugLog.logFailure(tag, "加载本地数据耗时 time: " + (end-start));
        return threads;
    }
    /**
     * Exports every SMS, oldest first, as SMSCloudBean upload records, sending 73729 progress per
     * row; returns null if cancelled, otherwise the beans built, even when a failure stops the
     * scan early.
     */
    public List<SMSCloudBean> queryMessages(Context context, Handler handler, RequestOptions options){
        ContentResolver contentResolver = context.getContentResolver();
        List<SMSCloudBean> messages = new ArrayList<>();
        long start = System.currentTimeMillis();
        Cursor cursor = null;
        try{
            String[] message_projection = new String[]
                    {
                            "_id",
                            "thread_id",
                            "address",
                            "person",
                            "body",
                            "type",
                            "date",
                            "read"
                    };

            cursor = contentResolver.query(smsUri, message_projection, null, null, "date asc");
            int total = cursor.getCount();
            int id_column = cursor.getColumnIndex("_id");
            int address_column = cursor.getColumnIndex("address");
            int body_column = cursor.getColumnIndex("body");
            int type_column = cursor.getColumnIndex("type");
            int date_column = cursor.getColumnIndex("date");
            int read_column = cursor.getColumnIndex("read");
            int index = 0;
            while(cursor.moveToNext()){
                // Cancellation is checked on every second row.
                if(index%2 == 0){
                    if(options != null && options.cancelled){
                        HandlerUtil.sendMessage(handler, 69638);
                        // a cancelled query yields no result
                        return null;
                    }
                }
                long id = cursor.getLong(id_column);
                String address = cursor.getString(address_column);
                String body = cursor.getString(body_column);
                int type = cursor.getInt(type_column);
                long date = cursor.getLong(date_column);
                int read = cursor.getInt(read_column);
                // The epoch-millisecond date is turned into a string by TimeUtils; importSms reads
                // msgTime back through CommonUtils.parseTimeMillis.
                String dateStr = TimeUtils.formatTime(date);
                SMSCloudBean bean = new SMSCloudBean();
                bean.setCid(String.valueOf(id));
                bean.setOperate(1);
                bean.setMsgTime(dateStr);
                bean.setMsgRead(String.valueOf(read));
                // msgType is always 0 here, and importSms writes it back into the protocol column.
                bean.setMsgType(0L);
                bean.setMsgStatus(type);
                bean.setCardSlot("0");
                // Types above 1 give 2 and the rest give 1: an inbox row (type 1) gives 1, a sent
                // row (type 2) gives 2.
                bean.setSendRecv(type > 1 ? 2L : 1L);
                bean.setMsgBody(body);
                bean.setMobile(address);
                bean.setLocalMobile("");
                messages.add(bean);
                // index counts rows already added, so progress runs from 1 to total and the
                // cancellation test sees 0, 2, 4 and so on.
                index ++;
                HandlerUtil.sendProgress(handler,73729,index,total);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        DebugLog.logError(tag, "短信数量： " + messages.size());
        long end = System.currentTimeMillis();
        DebugLog.logFailure(tag, "queryMessage() time: " + (end-start)+", size:"+messages.size());
        return messages;
    }
}
