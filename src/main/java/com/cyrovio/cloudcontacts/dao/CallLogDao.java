/*
 * Reads, writes and deletes system call-log rows through the ContentResolver, looks up contact
 * names, and sends signed or token-bearing HTTP requests whose JSON replies JsonUtils turns into
 * model objects. For a restore, setResultDialLog fetches the server list while holding
 * Constants.LOCK_NEWS. It then wipes the local log with deleteDial and bulk-inserts the records in
 * batches of 60 through setDialLogLocal. For a backup, setBackupDialLogData reads the log with
 * getDialLog and posts it as Gson JSON. Both paths poll isStopRestore, which they set true and
 * setIsStopRestore clears, so another thread can stop them between records; progress reaches the
 * caller's Handler as messages.
 */
package com.cyrovio.cloudcontacts.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cn21.openapi.util.helper.ReqeustParasParseHelper;
import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.business.ContactLoader;
import com.cyrovio.cloudcontacts.cache.ContactCache;
import com.cyrovio.cloudcontacts.model.BackupDialLogResult;
import com.cyrovio.cloudcontacts.model.CallLogBackupBean;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.DialLogResult;
import com.cyrovio.cloudcontacts.model.DialLogResultBoby;
import com.cyrovio.cloudcontacts.model.DialogLog;
import com.cyrovio.cloudcontacts.model.GetNumber;
import com.cyrovio.cloudcontacts.model.LogBackupBean;
import com.cyrovio.cloudcontacts.model.PersonalLogin;
import com.cyrovio.cloudcontacts.model.PersonalUserImag;
import com.cyrovio.cloudcontacts.model.PersonalUserInfo;
import com.cyrovio.cloudcontacts.model.RecordEntity;
import com.cyrovio.cloudcontacts.model.RecordLogin;
import com.cyrovio.cloudcontacts.model.UpAppResult;
import com.cyrovio.cloudcontacts.utils.DateUtils;
import com.cyrovio.cloudcontacts.utils.HttpUtils;
import com.cyrovio.cloudcontacts.utils.JsonUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.MyBase64;
import com.cyrovio.cloudcontacts.utils.PinyinMatcherNew;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 存放通话记录数据库操作
 */
public class CallLogDao {

    /** 调试TAG */
    private static final String TAG=CallLogDao.class.getSimpleName();

    /** 通话记录ID列 */
    private static final String _ID="_id";

    /** 通话记录姓名 */
    private static final String CALLLOG_NAME="name";

    /** 通话记录电话号码 */
    private static final String CALLLOG_NUMBER="number";

    /**
     * These fixed values are passed to ReqeustParasParseHelper.setParas by every signed request
     * below: info update, photo upload, info fetch, login, password reset, number check and
     * setTestTing.
     */
    public static final String appId = "YOUR_APP_ID";
    public static final String appSecret = "YOUR_APP_SECRET";
    public static final String clientType = "1";
    public static final String format = "json";
    public static final String version = "v1";

    /** 通话记录数据库地址 */
    private static final Uri CALLLOG_URI = CallLog.Calls.CONTENT_URI;

    /** 拨号记录开始恢复标识符 */
    private boolean isStopRestore;

    /** 拨号记录开始备份标识符 */
    private boolean isStopBackup;

    /**
     * The field is static, so the most recent constructor call sets it for all instances.
     * rebuildSortkeyAndPinyinFromName reads it to resolve a colour, so a CallLogDao must be
     * constructed before that static method runs.
     */
    private static Context mContext;
    public CallLogDao(Context ctx) {
        mContext = ctx;
    }

    /**
     * The authenticator is getAuthenicator applied to device number + IMSI + current time string.
     * The method posts that with DeviceNo, IMSI, StampTime and an empty Extension as form fields
     * to muc and parses the reply into a GetNumber. It returns null when the reply is empty or any
     * step throws.
     */
    public GetNumber getUserNumber(String muc, Context ctx,String Imsi) {
        /** 设备码 */
        String DeviceNo="YOUR_DEVICE_NO";

        /** 加密字符串，必须16进制 */
        String ENKEY="YOUR_3DES_KEY_HEX";

        /** 当前系统时间 */
        String DATERE= DateUtils.millisecondToDate23(System.currentTimeMillis());

        /** 验证码 */
        StringBuffer sb=new StringBuffer();
        // The same DATERE value is appended here and sent as StampTime, so within one call the
        // signed string and the timestamp field always carry the same time.
        sb.append(DeviceNo);
        sb.append(Imsi);
        sb.append(DATERE);
        String sims=getAuthenicator(sb.toString(), ENKEY);

        GetNumber list=null;
        // Holding Constants.COUNT_SRC serializes this request with getAppSerial and
        // setBackupDialLogCount; returning from inside the block releases the lock.
        synchronized (Constants.COUNT_SRC) {
            try {

                LogUtils.d(TAG, "我的手机IMSI：obtained");
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("Authencitator", sims));

                params.add(new BasicNameValuePair("DeviceNo", DeviceNo));

                params.add(new BasicNameValuePair("IMSI", Imsi));

                params.add(new BasicNameValuePair("StampTime", DATERE));

                params.add(new BasicNameValuePair("Extension", ""));

                // TextUtils.isEmpty is true for both null and "", so either reply skips parsing
                // and the method returns null.
                String json = HttpUtils.httpPost(muc, params);
                LogUtils.d(TAG, "json: " + json);
                if (!TextUtils.isEmpty(json)) {
                    GetNumber pager = null;
                    try {
                        // The parser takes a stream, so the reply is wrapped as bytes in the
                        // platform default charset.
                        InputStream is = new ByteArrayInputStream(json.getBytes());
                        pager = JsonUtils.SetNumberJson(is);
                    } catch (Exception e) {
                        LogUtils.d("json残", "XXXXXXXXX");
                    }
                    LogUtils.d("解析后", pager.toString());
                    list = pager;
                    LogUtils.d("INFO----Lucky------>", list.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return list;
        }


    }

    /**
     * 单向验证加密
     */
    public static String getAuthenicator(String strSrc, String encName) {
        // The result is MyBase64.encode(3DES-CBC(SHA-1(strSrc))), with the key decoded from the
        // hex string encName and an IV of bytes 1 to 8. SHA-1 gives 20 bytes, which PKCS5 pads to
        // 24, so three 8-byte blocks are encoded. Any exception is logged and the method returns
        // "" rather than null.
        String strDes = null;

        String strKey=encName;
        try {

            // 创建3DES加密对象，对SHA-1摘要进行加密
            Cipher c3des = Cipher.getInstance("DESede/CBC/PKCS5Padding");

            // HexStringToByteArray turns each pair of hex characters into one byte, so a
            // 48-character key string gives 24 bytes. A key length the cipher rejects throws in
            // init and ends in the catch below.
            SecretKeySpec myKey = new SecretKeySpec(HexStringToByteArray(strKey), "DESede");

            // Because the IV is constant, the same source string and key always give the same
            // output; only the timestamp inside strSrc makes successive authenticators differ.
            IvParameterSpec ivspec = new IvParameterSpec(new byte[] {1,2,3,4,5,6,7,8});

            // Mode 1 is Cipher.ENCRYPT_MODE.
            c3des.init(1, myKey,ivspec);

            // getBytes uses the platform default charset, and the digest covers exactly these
            // bytes.
            byte[] souceByte = strSrc.getBytes();

            MessageDigest alga;

            alga = MessageDigest.getInstance("SHA-1");

            alga.update(souceByte);
            // digest() returns the 20-byte SHA-1 value and resets alga; only this digest, not the
            // source text, is encrypted.
            byte[] digesta= alga.digest();


            byte[] encoded = c3des.doFinal(digesta);

            // doFinal has padded the 20-byte digest to 24 bytes of ciphertext, and those 24 bytes
            // are what gets encoded.
            strDes = MyBase64.encode(encoded);
        } catch (Exception ex) {
            Log.d("M189AccountSetup", "Decrypt failure!!!" + ex.getMessage());
            // Returning "" instead of null means getUserNumber still sends its request, with an
            // empty Authencitator field.
            return "";
        }
        return strDes;
    }

    /**
     * Maps one uppercase hex digit to 0..15. Lowercase letters and any other string fall through
     * to 0, so a key written as "ab" decodes the same as "00".
     */
    private static byte chr2hex(String chr)
    {
        if(chr.equals("0")) return 0;
        else if(chr.equals("1")) return 1;
        else if(chr.equals("2")) return 2;
        else if(chr.equals("3")) return 3;
        else if(chr.equals("4")) return 4;
        else if(chr.equals("5")) return 5;
        else if(chr.equals("6")) return 6;
        else if(chr.equals("7")) return 7;
        else if(chr.equals("8")) return 8;
        else if(chr.equals("9")) return 9;

        else if(chr.equals("A")) return 10;
        else if(chr.equals("B")) return 11;
        else if(chr.equals("C")) return 12;
        else if(chr.equals("D")) return 13;
        else if(chr.equals("E")) return 14;
        else if(chr.equals("F")) return 15;
        return 0;
    }

    /**
     * Each output byte is high digit * 16 + low digit. For example, "1F" gives 1*16+15 = 31, and
     * "FF" gives 255, which the byte cast stores as -1. An odd-length string loses its last
     * character, because length / 2 rounds down.
     */
    public static byte[] HexStringToByteArray(String s) {
        byte buf[] = new byte[s.length() / 2];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte) (chr2hex(s.substring(i * 2, i * 2 + 1)) * 16 + chr2hex(s.substring(i * 2 +1, i * 2 + 2)));
        }
        return buf;
    }


    /**
     * Builds a GET URL as muc + "appId=18&appVersionCode=" + Code, so muc is used as a prefix with
     * no separator added. For Code "5" the query part is appId=18&appVersionCode=5. Holds
     * Constants.COUNT_SRC during the request and returns the parsed UpAppResult, or null on an
     * empty reply or error.
     */
    public UpAppResult getAppSerial(String muc, Context ctx,String Code) {
        UpAppResult list=null;
        synchronized (Constants.COUNT_SRC) {
            try {
                StringBuffer sb=new StringBuffer();
                sb.append(muc);
                sb.append("appId=");
                sb.append("18");
                sb.append("&appVersionCode=");
                sb.append(Code);
                LogUtils.d(TAG, "url: " + sb.toString());
                String json = HttpUtils.httpGet(sb.toString(), new HashMap<String, String>(), "UTF-8");
                LogUtils.d(TAG, "json: " + json);
                if (!TextUtils.isEmpty(json)) {
                    UpAppResult pager = null;
                    try {

                        pager = JsonUtils.SetUpAppJson(json);
                    } catch (Exception e) {
                        LogUtils.d("json残", "XXXXXXXXX");
                    }
                    LogUtils.d("解析后", pager.toString());
                    list = pager;
                    LogUtils.d("INFO----Lucky------>", list.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return list;
        }
    }
    /**
     * 关闭拨号记录恢复
     */
    public void setIsStopRestore() {
        // Clearing the flag is how another thread cancels. setResultDialLog, setDialLogLocal,
        // getDialLog and setBackupDialLogData test it between records or steps and stop at the
        // next test, so it ends a backup as well as a restore.
        LogUtils.d(TAG, "关闭当前动作");
        isStopRestore = false;
    }

    /**
     * 拨号记录恢复
     * @param muc
     * @param ctx
     * @param token
     * @param accountname
     */
    public DialLogResult setResultDialLog(String muc, Context ctx,String token,String accountname, Handler mHandler) {
        //设置恢复进行标识符为true
        isStopRestore = true;
        // Fetches the server copy while holding Constants.LOCK_NEWS and releases the lock before
        // any local change. On result 0 it posts progress 50 and then the record count. It deletes
        // the whole local call log and re-inserts the server records in batches, posting progress
        // 90 at the midpoint. Returns the parsed reply, or null on an empty reply or error.
        DialLogResult list = null;
        synchronized (Constants.LOCK_NEWS) {
            try {
                StringBuffer sb = new StringBuffer();
                sb.append(muc);
                sb.append("accessToken=");
                sb.append(token);
                sb.append("&appKey=");
                sb.append("123");
                sb.append("&accountName=");
                sb.append(Uri.encode(accountname));
                sb.append("&tag=");
                sb.append("1");
                // Only accountName is escaped. For token "t" and account "a b" the query is
                // accessToken=t&appKey=123&accountName=a%20b&tag=1, since Uri.encode writes the
                // space as %20.
                String json = HttpUtils.httpGet(sb.toString(), new HashMap<String, String>(), "UTF-8");
                LogUtils.d(TAG, "json: " + json);
                if (!TextUtils.isEmpty(json)) {
                    DialLogResult pager = null;
                    try {
                        pager = JsonUtils.SetResultLogJson(json);
                        // The message with what 45781693 and arg2 2 is sent only when
                        // SetResultLogJson returns without throwing, before the result code is
                        // examined.
                        Message msgs = mHandler.obtainMessage();
                        msgs.arg2 = 2;
                        msgs.what = 45781693;
                        msgs.sendToTarget();
                    } catch (Exception e) {
                        LogUtils.d("json残", "XXXXXXXXX");
                    }
                    LogUtils.d("解析后", pager.toString());
                    list = pager;
                    LogUtils.d("INFO----Lucky------>", list.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        // Only result 0 rewrites the local log. Any other code, or a null reply, returns without
        // touching the call log or sending the messages below.
        if(list != null && list.getResult() == 0) {
            Message msg0 = mHandler.obtainMessage();
            msg0.arg1 = 50;
            msg0.what = Constants.CALLLOG_REFRESH;
            msg0.sendToTarget();
            // msgt carries the total number of server records in arg2, under what 40235689.
            List<DialLogResultBoby> resultBobies = list.getCall();
            Message msgt = mHandler.obtainMessage();
            msgt.arg2 = resultBobies.size();
            msgt.what = 40235689;
            msgt.sendToTarget();
            // Progress 90 is posted when the loop index reaches half the size rounded down. For
            // example, 7 records give count 3, so it fires on the fourth record; a single record
            // gives count 0 and fires on the first.
            int count = resultBobies.size()/2;
            // Tested after the HTTP call, so a cancel that arrived while the request was running
            // skips both the delete and the inserts.
            if(isStopRestore) {
                //删除所有数据
                if (deleteDial(ctx) == false) {
                    Message msga = mHandler.obtainMessage();
                    msga.what = 124937458;
                    msga.sendToTarget();
                }
                List<DialLogResultBoby> listlog = new ArrayList<DialLogResultBoby>();
                long strt = System.currentTimeMillis();
                for (int i = 0; i < resultBobies.size(); i++) {
                    LogUtils.d(TAG, "resultBobies全部" + resultBobies.size());
                    // Re-tested for every record, so a cancel stops within one record. Entries
                    // already collected but not yet flushed are dropped: cancelling at record 70
                    // leaves records 1 to 60 inserted and 61 to 69 discarded.
                    if (isStopRestore == false) {
                        break;
                    }
                    listlog.add(resultBobies.get(i));

                    //每满60条或到最后一条时批量插入
                    if (listlog.size() == 60 || i == resultBobies.size() - 1) {
                        LogUtils.d(TAG, "" + listlog.size());
                        if (setDialLogLocal(ctx, listlog)) {
                            LogUtils.d(TAG, "恢复拔号记录：成功");
                        } else {
                            LogUtils.d(TAG, "恢复拔号记录：失败");
                        }
                        // setDialLogLocal has already copied every entry into ContentValues, so
                        // the list can be emptied and reused for the next batch.
                        listlog.clear();
                    }
                    if (count == i) {
                        Message msg2 = mHandler.obtainMessage();
                        msg2.arg1 = 90;
                        msg2.what = Constants.CALLLOG_REFRESH;
                        msg2.sendToTarget();
                    }
                }
                long end = System.currentTimeMillis()-strt;
                LogUtils.d(TAG, "拔号记录数据恢复插入时间：" + end);
            }
        }

        return list;
    }

    /**
     * 将拔号数据批量插入到本地数据库
     * @param mCtx
     * @param list
     * @return
     */
    public boolean setDialLogLocal(Context mCtx, List<DialLogResultBoby> list) {
        // Converts each record into ContentValues holding type, date in epoch millis, duration,
        // number and, when known, name. All of them go to the system call log in a single
        // bulkInsert. Any exception in the batch makes the whole method return false.
        try {
            ContentResolver resolver = mCtx.getContentResolver();
            ContentValues[] values = new ContentValues[list.size()];
            int i = 0;
            boolean result = false;
            ContactCache cache = ContactCache.getInstance();
            for (DialLogResultBoby bean : list) {
                if(isStopRestore == false) {
                    break;
                }
                //循环保存拔号记录数据
                ContentValues cv = new ContentValues();
                long date,duration;

                cv.put(CallLog.Calls.TYPE, bean.getCallType());
                // Server times arrive as strings and are converted to epoch millis for
                // CallLog.Calls.DATE. The duration string goes through Long.valueOf, so a
                // non-numeric duration throws and fails the whole batch.
                date = DateUtils.dateTimeToMillisecondOrNow(bean.getCallTime());
                duration = Long.valueOf(bean.getCallDuration());
                cv.put(CallLog.Calls.DATE, date);
                cv.put(CallLog.Calls.DURATION, duration);
                cv.put(CallLog.Calls.NUMBER, bean.getMobile());

                // The name comes from ContactCache, keyed by the exact number string. A number
                // missing from the cache is inserted with no name column.
                ContactBean name = cache.get(bean.getMobile());//在缓存中查询姓名
                if(name != null){
                    cv.put(CALLLOG_NAME, name.getName());
                }

                values[i] = cv;
                i++;
            }
            // The result is true unless bulkInsert reports -1, so a batch that inserts 0 rows
            // still counts as success.
            int size = resolver.bulkInsert(CALLLOG_URI, values);
            result = (size != -1);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据电话号码找联系人名字
     * @param mCtx
     * @param phoneNumber
     * @return
     */
    public String getContentName(Context mCtx, String phoneNumber) {
        // Matches Phone rows whose NUMBER equals phoneNumber exactly, with no normalization, and
        // keeps the display name of the last matching row. Returns "" when nothing matches, the
        // cursor is null or the query throws; the cursor is closed in every case.
        String name = "";
        ContentResolver resolver = mCtx.getContentResolver();
        Cursor cursor = null;
        try {
            // 查询phone表的列
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                    ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
                    new String[]{phoneNumber}, null);
            if (cursor == null) {
                return name;
            }
            // 循环读取记录
            while (cursor.moveToNext()) {
                // 读取姓名
                name = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }
            return name;
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // 关闭游标
            if (cursor != null) {
                cursor.close();
            }
        }

        return name;
    }

    /**
     * 拔号记录备份请求总数
     * @param muc
     * @param ctx
     * @param token
     * @param accountname
     */
    public BackupDialLogResult setBackupDialLogCount(String muc, Context ctx,String token,String accountname) {
        // Uses the same query shape as the restore request (accessToken, appKey 123, encoded
        // accountName, tag 1), holds Constants.COUNT_SRC, and parses the reply as a
        // BackupDialLogResult. Returns null on an empty reply or error.
        BackupDialLogResult list=null;
        synchronized (Constants.COUNT_SRC) {
            try {
                StringBuffer sb=new StringBuffer();
                sb.append(muc);
                sb.append("accessToken=");
                sb.append(token);
                sb.append("&appKey=");
                sb.append("123");
                sb.append("&accountName=");
                sb.append(Uri.encode(accountname));
                sb.append("&tag=");
                sb.append("1");
                String json = HttpUtils.httpGet(sb.toString(), new HashMap<String, String>(), "UTF-8");
                LogUtils.d(TAG, "json: " + json);
                if (!TextUtils.isEmpty(json)) {
                    BackupDialLogResult pager = null;
                    try {

                        pager = JsonUtils.SetBackupLogJson(json);
                    } catch (Exception e) {
                        LogUtils.d("json残", "XXXXXXXXX");
                    }
                    LogUtils.d("解析后", pager.toString());
                    list = pager;
                    LogUtils.d("INFO----Lucky------>", list.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return list;
        }
    }

    /**
     * 拔号记录备份设置备份参数
     * @param muc
     * @param ctx
     * @param mHandler
     * @param bean
     * @param token
     * @return
     */
    public BackupDialLogResult setBackupDialLogData(String muc, Context ctx, Handler mHandler, CallLogBackupBean bean, String token) {
        // Reads the whole local call log and attaches it to bean, which is the caller's own object
        // and is changed in place. Serialises bean with Gson and posts it with the token through
        // HttpUtils.sendPost while holding Constants.LOCK_NEWS. The flag is set true first; if it
        // is cleared while the log is being read, nothing is attached or sent and the method
        // returns null.
        isStopRestore = true;
        BackupDialLogResult list=null;
        //本地拔号备份数据
        CallLogBackupBean data = bean;
        // getDialLog posts progress 50 and 90 itself. Each record's localMobile is the bean's
        // account name. An exception while reading the log is not caught here and reaches the
        // caller.
        List<LogBackupBean> log = getDialLog(ctx, data.getAccountName(), mHandler);
        if(isStopRestore == true) {
            data.setCalls(log);
            // what 45781693 is sent again, with arg2 0 here, whereas the restore path sends arg2
            // 2.
            Message msgs = mHandler.obtainMessage();
            msgs.arg2 = 0;
            msgs.what = 45781693;
            msgs.sendToTarget();
        }

        synchronized (Constants.LOCK_NEWS) {
            try {
                // Tested again after the lock is acquired, so a cancel that lands while waiting
                // for LOCK_NEWS still prevents the upload.
                if(isStopRestore) {
                    Gson gson = new Gson();
                    String json_s = gson.toJson(data);
                    LogUtils.d(TAG, "上传通话记录JSON" + json_s);
                    String json = HttpUtils.sendPost(muc, token, json_s);
                    LogUtils.d(TAG, "json: " + json);
                    if (!TextUtils.isEmpty(json)) {
                        BackupDialLogResult pager = null;
                        try {
                            pager = JsonUtils.SetBackupLogJson(json);
                        } catch (Exception e) {
                            LogUtils.d("json残", "XXXXXXXXX");
                        }
                        LogUtils.d("解析后", pager.toString());
                        list = pager;
                        LogUtils.d("INFO----Lucky------>", list.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            return list;
        }
    }

    /**
     * 获取所有拔号记录
     * @param mctx
     * @param localMobile
     * @return
     */
    public List<LogBackupBean> getDialLog(final Context mctx,String localMobile, Handler mHandler) {

        // Progress 50 is posted before the query, so the caller receives it even when the query
        // returns no cursor.
        Message msg = mHandler.obtainMessage();
        msg.arg1 = 50;
        msg.what = Constants.CALLLOG_REFRESH;
        msg.sendToTarget();

        List<LogBackupBean> dialogs = new ArrayList<LogBackupBean>();

        ContentResolver cr = mctx.getContentResolver();
        Cursor cursor = null;
        // There is no catch here: a query or column error propagates to the caller, and finally
        // still closes the cursor.
        try {
            cursor = cr.query(CALLLOG_URI, null, null,
                    null, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor == null) {
                return dialogs;
            }

            // Each row becomes a LogBackupBean with operate 1, card slot 0, the row id as cid, and
            // the date formatted by DateUtils.millisecondToDateTime3. Rows come in
            // CallLog.Calls.DEFAULT_SORT_ORDER.
            long isCount = 0;
            // Progress 90 fires when isCount reaches half the row count. For example, 9 rows give
            // count 4, so it is sent on the fifth row; a single row gives 0 and fires on that row.
            long count = cursor.getCount()/2;
            LogUtils.d(TAG, "获取拔号记录cursor:" + cursor.getCount());
            while (cursor.moveToNext()) {
                // A cleared flag ends the loop and the partial list is still returned;
                // setBackupDialLogData tests the flag afterwards and does not upload it.
                if(isStopRestore == false) {
                    //暂停当前项动作
                    break;
                }
                String id = cursor.getString(cursor.getColumnIndex(_ID));
                int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
                String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                LogBackupBean ld = new LogBackupBean();
                ld.setOperate(1);
                ld.setMobile(number);
                String sdate = DateUtils.millisecondToDateTime3(date);
                LogUtils.d(TAG, "手机号：" + number + "通话时长，秒："+duration
                        + "开始时间："+sdate);
                ld.setCallDuration(String.valueOf(duration));
                ld.setCallTime(sdate);

                ld.setCid(id);
                ld.setCallType(type);
                ld.setCardSlot(0);
                ld.setLocalMobile(localMobile);
                dialogs.add(ld);
                LogUtils.d(TAG, "拔号时间：" + date);
                LogUtils.d(TAG, "通话时长：" + duration);
                LogUtils.d(TAG, "通话时长ID：" + id);

                if(count == isCount) {
                    Message msg1 = mHandler.obtainMessage();
                    msg1.arg1 = 90;
                    msg1.what = Constants.CALLLOG_REFRESH;
                    msg1.sendToTarget();

                }

                isCount++;
            }
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        LogUtils.d(TAG, "单个list:" + dialogs.size());
        return dialogs;

    }

    /**
     * 填写用户个人信息，更改个人信息
     * @param muc
     * @param token
     * @param sex
     * @param up
     * @param point
     * @return
     */
    public int setPersonalInfoData(String muc, String token, String sex, String up, int point) {
        // Always sends accessToken and gender, plus one field chosen by point: 60 intro, 100 mail,
        // 160 position, 171 birthday, 191 qq, 201 address. Point 80, or any unlisted value, adds
        // no extra field. The parameters are signed by setParas and sent as a GET. Returns the int
        // from JsonUtils.setImagJson, or -1 on an empty reply, a parse failure or any exception.
        LogUtils.d(TAG, "getPersonalLoginData()");
        int list=-1;
        synchronized (Constants.LOCK_NEWS) {
            try {
                // Only intro, mail and position use this encoded copy ("a b" becomes "a+b");
                // birthday, qq and address pass up unchanged. A null up makes URLEncoder.encode
                // throw, which the outer catch turns into a -1 result.
                String up_en = URLEncoder.encode(up, "UTF-8");
                Map<String, String> mqueryParas = new HashMap<String, String>();
                mqueryParas.put("accessToken", token);

                mqueryParas.put("gender", sex);
                if (60 == point) {
                    mqueryParas.put("intro", up_en);
                    LogUtils.d(TAG, "修改个性签名");
                } else if (100 == point) {
                    mqueryParas.put("mail", up_en);
                    LogUtils.d(TAG, "修改邮箱");
                } else if (160 == point) {
                    mqueryParas.put("position", up_en);
                    LogUtils.d(TAG, "修改职位");
                } else if (171 == point) {
                    mqueryParas.put("birthday", up);
                    LogUtils.d(TAG, "修改生日");
                } else if (80 == point) {
                    LogUtils.d(TAG, "修改性别");
                } else if (191 == point) {
                    mqueryParas.put("qq", up);
                    LogUtils.d(TAG, "修改QQ");
                } else if (201 == point) {
                    mqueryParas.put("address", up);
                    LogUtils.d(TAG, "修改联系地址");
                }
                //配置Para 参数
                String strPara4Sig = ReqeustParasParseHelper.setParas(mqueryParas,
                        appId, appSecret, version,
                        format, clientType);
                // The signed string is appended straight after muc, with no separator inserted
                // between them.
                StringBuffer sb = new StringBuffer();
                sb.append(muc);
                sb.append(strPara4Sig);
                String url = sb.toString();
                LogUtils.d(TAG, "用户信息修改：" + muc);
                String json = HttpUtils.httpGet(url, new HashMap<String, String>(), "UTF-8");
                LogUtils.d(TAG, "json: " + json);
                if (!TextUtils.isEmpty(json)) {
                    int pager = -1;
                    try {

                        pager = JsonUtils.setImagJson(json);
                    } catch (Exception e) {
                        LogUtils.d("json残", "XXXXXXXXX");
                    }
                    list = pager;

                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return list;
        }
    }


    /**
     * The token arrives as name and goes into the parameter map, which HttpUtils.uploadImg sends
     * to muc together with the file. Holds LOCK_NEWS and returns the parsed PersonalUserImag, or
     * null when the reply is empty or anything throws.
     */
    public PersonalUserImag setPersonalPhoto(String muc, String name, File bit) {
        LogUtils.d(TAG, "getPersonalLoginData()");
        PersonalUserImag pager = null;
        synchronized (Constants.LOCK_NEWS) {
            try {
                Map<String, String> mqueryParas = new HashMap<String, String>();
                mqueryParas.put("accessToken", name);
                //配置Para 参数
                ReqeustParasParseHelper.setParas(mqueryParas,
                        appId, appSecret,
                        version, format,
                        clientType);
                StringBuffer sb = new StringBuffer();
                sb.append(muc);
                String url = sb.toString();
                String result = HttpUtils.uploadImg(url, mqueryParas, bit);
                LogUtils.d(TAG, "" + result + "");
                if (!TextUtils.isEmpty(result)) {
                    try {
                        pager = JsonUtils.SetUserImagJson(result);
                    } catch (Exception e) {
                        LogUtils.d("json残", "XXXXXXXXX");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return pager;
        }
    }

    /**
     * 获取用户所有个人信息
     * @param muc
     * @param name
     * @return
     */
    public PersonalUserInfo getPersonalInfoData(String muc, String name) {
        // The name argument carries the access token. It is signed as the only parameter, sent as
        // a GET to muc + signed string while holding LOCK_NEWS, and parsed into a
        // PersonalUserInfo; null on an empty reply or error.
        LogUtils.d(TAG, "getPersonalLoginData()");
        PersonalUserInfo list=null;
        synchronized (Constants.LOCK_NEWS) {
            try {
                Map<String, String> mqueryParas = new HashMap<String, String>();
                mqueryParas.put("accessToken", name);
                //配置Para 参数
                String strPara4Sig = ReqeustParasParseHelper.setParas(mqueryParas,
                        appId, appSecret, version,
                        format, clientType);
                StringBuffer sb = new StringBuffer();
                sb.append(muc);
                sb.append(strPara4Sig);
                String url = sb.toString();
                LogUtils.d(TAG, "获取用户信息：" + muc);
                String json = HttpUtils.httpGet(url, new HashMap<String, String>(), "UTF-8");
                LogUtils.d(TAG, "json: " + json);
                if (!TextUtils.isEmpty(json)) {
                    PersonalUserInfo pager = null;
                    try {

                        pager = JsonUtils.SetPersonalInfoJson(json);
                    } catch (Exception e) {
                        LogUtils.d("json残", "XXXXXXXXX");
                    }
                    LogUtils.d("解析后", pager.toString());
                    list = pager;
                    LogUtils.d("INFO----Lucky------>", list.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return list;
        }
    }

    /**
     * 个人资料登录接口数据返回
     *
     * @param muc
     * @param Accounts
     * @param password
     */
    public PersonalLogin getPersonalLoginData(String muc, String Accounts, String password) {
        // Signs userName and password with the fixed app settings, sends a GET to muc + signed
        // string, and returns the parsed PersonalLogin, or null on an empty reply or error.
        LogUtils.d(TAG, "getPersonalLoginData()");
        PersonalLogin list = null;
        synchronized (Constants.LOCK_NEWS) {
            try {
                Map<String, String> mqueryParas = new HashMap<String, String>();
                mqueryParas.put("userName", Accounts);
                mqueryParas.put("password", password);
                //配置Para 参数
                String strPara4Sig = ReqeustParasParseHelper.setParas(mqueryParas,
                        appId, appSecret, version,
                        format, clientType);
                StringBuffer sb = new StringBuffer();
                sb.append(muc);
                sb.append(strPara4Sig);
                String url = sb.toString();
                String json = HttpUtils.httpGet(url, new HashMap<String, String>(), "UTF-8");
                LogUtils.d(TAG, "json: " + json);
                if (!TextUtils.isEmpty(json)) {
                    PersonalLogin pager = null;
                    try {
                        pager = JsonUtils.SetPersonalLoginJson(json);
                    } catch (Exception e) {
                        LogUtils.d("json残", "XXXXXXXXX");
                    }
                    LogUtils.d("解析后", pager.toString());
                    list = pager;
                    LogUtils.d("INFO----Lucky------>", list.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return list;
        }
    }

    /**
     * 重置密码请求接口
     * @param muc
     * @param Number
     * @param code
     * @param newPassword
     * @return
     */
    public RecordEntity setRepeatPasswordCall(String muc, String Number, String code, String newPassword) {
        // Sends mobile, captcha and the new password as signed parameters. The reply is parsed by
        // SetLoginJson into a RecordEntity, the same parser setNumber uses.
        LogUtils.d(TAG,"setRepeatPassword()");
        RecordEntity list = null;
        synchronized (Constants.LOCK_NEWS) {
            try {
                Map<String, String> mqueryParas = new HashMap<String, String>();
                mqueryParas.put("mobile", Number);
                mqueryParas.put("captcha", code);
                mqueryParas.put("password", newPassword);
                //配置Para 参数
                String strPara4Sig = ReqeustParasParseHelper.setParas(mqueryParas,
                        appId, appSecret, version,
                        format, clientType);
                StringBuffer sb = new StringBuffer();
                sb.append(muc);
                sb.append(strPara4Sig);
                String url = sb.toString();
                String json = HttpUtils.httpGet(url, new HashMap<String, String>(), "UTF-8");
                LogUtils.d(TAG,"json: " + json);
                if(!TextUtils.isEmpty(json)) {
                    RecordEntity pager = null;
                    try {
                        pager = JsonUtils.SetLoginJson(json);
                    } catch (Exception e){
                        LogUtils.d("json残", "XXXXXXXXX");
                    }
                    LogUtils.d("解析后", pager.toString());
                    list = pager;
                    LogUtils.d("INFO----Lucky------>", list.toString());
                }

            } catch(Exception e) {
                e.printStackTrace();

            }
            return list;
        }
    }

    /**
     * 手机号验证
     * @param muc
     * @param Number
     * @return
     */
    public RecordEntity setNumber(String muc, String Number) {
        // Sends only the mobile number as a signed parameter and parses the reply with
        // SetLoginJson, like setRepeatPasswordCall. Holding LOCK_NEWS means it never runs at the
        // same time as the other requests that use that lock.
        LogUtils.d(TAG,"setNumber()");
        RecordEntity list = null;
        synchronized (Constants.LOCK_NEWS) {
            try {

                Map<String, String> mqueryParas = new HashMap<String, String>();
                mqueryParas.put("mobile",Number);
                //配置Para 参数
                String strPara4Sig = ReqeustParasParseHelper.setParas(mqueryParas,
                        appId,appSecret,version,
                        format,clientType);
                StringBuffer sb=new StringBuffer();
                sb.append(muc);
                sb.append(strPara4Sig);
                String url=sb.toString();
                String json=HttpUtils.httpGet(url, new HashMap<String, String>(), "UTF-8");
                LogUtils.d(TAG,"json: " + json);
                if(!TextUtils.isEmpty(json)) {
                    RecordEntity pager = null;
                    try {
                        pager = JsonUtils.SetLoginJson(json);
                    } catch (Exception e){
                        LogUtils.d("json残", "XXXXXXXXX");
                    }
                    LogUtils.d("解析后", pager.toString());
                    list = pager;
                    LogUtils.d("INFO----Lucky------>", list.toString());
                }

            } catch(Exception e) {
                e.printStackTrace();

            }
            return list;
        }
    }

    /**
     * 登录试听接口
     * @param muc
     * @param Number
     * @param pass
     * @param code
     * @return
     */
    public RecordLogin setTestTing(String muc,String Number,String pass, String code) {
        // Sends userName, password and captcha as signed parameters and parses the reply with
        // SetLanDingJson into a RecordLogin; null on an empty reply or error.
        LogUtils.d(TAG,"setTestTing()");
        RecordLogin result=null;
        synchronized (Constants.LOCK_NEWS) {
            try {
                Map<String, String> mqueryParas = new HashMap<String, String>();
                mqueryParas.put("userName", Number);
                mqueryParas.put("password",pass);
                mqueryParas.put("captcha",code);
                //配置Para 参数
                String strPara4Sig = ReqeustParasParseHelper.setParas(mqueryParas,
                        appId,appSecret,version,
                        format,clientType);
                StringBuffer sb = new StringBuffer();
                sb.append(muc);
                sb.append(strPara4Sig);
                String url = sb.toString();
                String json = HttpUtils.httpGet(url,new HashMap<String, String>(), "UTF-8");
                LogUtils.d(TAG,"json返回结果: " + json);
                if (!TextUtils.isEmpty(json)) {
                    RecordLogin pager = null;
                    try {
                        pager = JsonUtils.SetLanDingJson(json);
                    } catch(Exception e){
                        LogUtils.d("json残", "XXXXXXXXX");
                    }
                    LogUtils.d("解析后", pager.toString());
                    result = pager;
                    LogUtils.d("INFO----Lucky------>", result.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * 操作数据库查询所有联系人
     * @param mctx
     */
    public static List<com.cyrovio.cloudcontacts.model.CallLog> getPhoneAndNameContacts(Context mctx, String Query, List<ContactBean> mlist) {

        // Reads every Phone row's display name and number, sorted by localized name. It removes
        // spaces from both and gives each bean a PinyinMatcherNew. A row with a null name or
        // number throws in replaceAll; the loop ends there and the beans built so far are
        // returned.
        ContentResolver resolver = mctx.getContentResolver();
        List<com.cyrovio.cloudcontacts.model.CallLog> contactList = new ArrayList<com.cyrovio.cloudcontacts.model.CallLog>();
        Cursor phoneCursor = null;
        try {
            phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, "display_name COLLATE LOCALIZED ASC");
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    com.cyrovio.cloudcontacts.model.CallLog bean = new com.cyrovio.cloudcontacts.model.CallLog();
                    String contactName = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String mobileNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // 去掉空格
                    contactName = contactName.replaceAll(" ", "");
                    mobileNumber = mobileNumber.replaceAll(" ", "");
                    bean.setName(contactName);
                    bean.setPhoneNumber(mobileNumber);
                    rebuildSortkeyAndPinyinFromName(bean);
                    contactList.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        LogUtils.d(TAG, "contactList:" + contactList.size());

        return contactList;
    }
    /**
     * Builds the bean's PinyinMatcherNew from its name and sets the highlight colour from
     * R.color.blue2 through the static mContext, so a CallLogDao must already have been
     * constructed. A bean with a null name keeps its existing matcher.
     */
    public static void rebuildSortkeyAndPinyinFromName(com.cyrovio.cloudcontacts.model.CallLog c) {
        if(c.getName() != null) {
            c.matcherNew = new PinyinMatcherNew(c.getName());
            c.matcherNew.setHighlightColor(mContext.getResources().getColor(R.color.blue2));
        }
    }

    /**
     * 根据号码找姓名
     * @param mctx
     * @param phoneNumber
     * @return
     */
    public String getIsContent(Context mctx, String phoneNumber) {
        String name = "";
        ContentResolver resolver = mctx.getContentResolver();
        Cursor cursor = null;
        // phoneNumber is concatenated into the path as given, without Uri.encode.
        Uri iscall = Uri.parse("content://com.android.contacts/data/phones/filter/" + phoneNumber);
        try {
            // 查询phone表的列
            cursor = resolver.query(iscall, new String[] {"display_name"}, null, null, null);
            if(cursor == null){
                return name;
            }
            if (cursor.moveToFirst()){
                name = cursor.getString(0);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // 关闭游标
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.d(TAG, "拔号记录查到联系人名字:" + name);
        return name;
    }

    /**
     * 删除所有拔号记录
     * @param mctx
     * @return
     */
    public boolean deleteDial(Context mctx) {
        // Deletes every call-log row, because the selection is null. Returns true whenever delete
        // does not throw, however many rows it removed, including zero.
        boolean isDelet = false;
        try {
            ContentResolver resolver = mctx.getContentResolver();
            resolver.delete(CALLLOG_URI, null, null);
            isDelet = true;
        }catch(Exception e) {
            e.printStackTrace();

        }
        return isDelet;
    }

    /**
     * 删除单个拨打记录
     * @param mctx
     * @param nuber
     * @param time
     * @return
     */
    public boolean deleteDialSingle(Context mctx, String nuber, long time) {

        // Finds rows whose number equals nuber exactly and deletes, one id at a time, every row
        // whose date falls on the same calendar day as time. All of that day's calls to the number
        // are removed, not just one. Returns true once the loop ends, even if nothing matched, and
        // false only when a query or delete throws.
        boolean isDelet = false;
        ContentResolver resolver = mctx.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(CALLLOG_URI, null, "number=?",
                    new String[]{nuber}, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor == null) {
                return isDelet;
            }

            LogUtils.d(TAG, "单个cursor:" + cursor.getCount());
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(_ID));
                long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                if (isSameDay(time, date)) {
                    resolver.delete(CALLLOG_URI, _ID + "=" + id, null);
                }
            }
            isDelet = true;
        }catch(Exception e) {
            e.printStackTrace();

        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return isDelet;
    }

    /**
     * Compares yyyy-MM-dd strings in the default time zone, so 23:59 and 00:01 on the next day
     * count as different days although they are two minutes apart. Each call builds its own
     * SimpleDateFormat, so no formatter instance is shared between threads.
     */
    private boolean isSameDay(long time1, long time2) {
        boolean isSuc = false;

        String pattern = "yyyy-MM-dd";
        String day1 = new SimpleDateFormat(pattern).format(new Date(time1));//long to str
        String day2 = new SimpleDateFormat(pattern).format(new Date(time2));//long to str
        if(day1.equals(day2)) {
            isSuc = true;
        }
        return isSuc;
    }

    /**
     * 查询单个联系人
     * @param mctx
     * @param callLog
     * @return
     */
    public com.cyrovio.cloudcontacts.model.CallLog selectDialSingle(Context mctx, com.cyrovio.cloudcontacts.model.CallLog callLog, ContactLoader loader) {
        // -1 marks "not found", so a cached contact whose id parses to -1 is treated as not a
        // contact.
        long ids = Long.valueOf(-1);
        String number = callLog.getPhoneNumber();

        LogUtils.d(TAG, "联系人林:" + number);
        try {
            ContactCache cache = ContactCache.getInstance();
            // Only ContactCache is consulted, keyed by the exact number string. On a hit the log
            // is flagged as a contact and given the id. An exception, such as a non-numeric id in
            // Long.valueOf, is logged and the log is returned unchanged.
            ContactBean bean = cache.get(number);
            if (bean != null) {
                ids = Long.valueOf(bean.getId());
            }

            if (ids != -1) {
                callLog.setContase(true);
                callLog.setmContaseId(ids);
                callLog.setContaseSql(true);
            }
            LogUtils.d(TAG, "号码：" + number + "是否为联系人:" + ids);
        } catch(Exception e) {
            LogUtils.e(TAG, "查询单个拔号记录是否为联系人错误!!");
        }
        return callLog;

    }

    public List<DialogLog> getSingleContacts(Context mctx, String nuber) {

        // Lists every call-log row for exactly this number, in default sort order, as DialogLog
        // entries with type, date in millis, duration and row id. Query errors propagate because
        // there is no catch, but the cursor is always closed.
        List<DialogLog> dialogs = new ArrayList<DialogLog>();

        ContentResolver cr = mctx.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(CALLLOG_URI, null, "number=?",
                    new String[]{nuber}, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor == null) {
                return dialogs;
            }
            LogUtils.d(TAG, "单个cursor:" + cursor.getCount());
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(_ID));
                int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
                DialogLog ld = new DialogLog();
                ld.setTepy(type);
                ld.setDate(date);
                ld.setDuration(duration);
                ld.setDialID(id);
                dialogs.add(ld);
                LogUtils.d(TAG, "拔号时间：" + date);
                LogUtils.d(TAG, "通话时长：" + duration);
                LogUtils.d(TAG, "通话时长ID：" + id);
            }
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        LogUtils.d(TAG, "单个list:" + dialogs.size());
        return dialogs;

    }

    /**
     * 从字母获取数字
     * @param alpha
     * @return
     */
    private static char getOneNumFromAlpha(char alpha) {
        // Maps a lowercase letter to its phone-keypad digit: 'k' gives '5', 's' gives '7', 'z'
        // gives '9'. Uppercase letters, digits and every other character give '0'.
        int result = '0';
        switch(alpha) {
            case 'a':
            case 'b':
            case 'c':
                result = '2';
                break;
            case 'd':
            case 'e':
            case 'f':
                result = '3';
                break;
            case 'g':
            case 'h':
            case 'i':
                result = '4';
                break;
            case 'j':
            case 'k':
            case 'l':
                result = '5';
                break;
            case 'm':
            case 'n':
            case 'o':
                result = '6';
                break;
            case 'p':
            case 'q':
            case 'r':
            case 's':
                result = '7';
                break;
            case 't':
            case 'u':
            case 'v':
                result = '8';
                break;
            case 'w':
            case 'x':
            case 'y':
            case 'z':
                result = '9';
                break;
        }
        return (char) result;
    }

    /**
     * 解析base64编码为bitmap，同时本地保存
     *
     * @param base64Picture   图片的base64编码
     * @param name 图片在SD卡上保存的文件名
     * @param path 未使用
     * @return 解码之后的bitmap对象
     */
    public Bitmap base64ToBitmap(String base64Picture, String name, String path) {
        // When external storage is mounted and <storage>/UserImag/name already exists as a file,
        // that file is decoded and returned and base64Picture is ignored. Otherwise the method
        // decodes base64Picture, scales it to 150x150, saves it there as JPEG at quality 100 and
        // returns it. Without mounted storage it only decodes and scales.
        String seveDir = "/UserImag/" + name;
        String dir = "/UserImag/";
        Bitmap pictureBitmap;// 生成bitmap
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogUtils.d(TAG, "有SD");
            String sdFile = Environment.getExternalStorageDirectory().getPath();
            dir = sdFile + dir;
            File file = new File(sdFile + seveDir);
            File dirdir = new File(dir);
            // mkdirs creates every missing folder in the UserImag path. Its result is not checked;
            // a directory that could not be made shows up later as FileNotFoundException.
            if(!dirdir.exists()) {
                LogUtils.d(TAG, "dir:" + dirdir.toString());
                dirdir.mkdirs();
            }
            FileOutputStream fos = null;
            if (file.isFile()) {
                LogUtils.d(TAG, "有图片");
                // A file already on disk is returned at its stored size, which is 150x150 when
                // this method wrote it.
                pictureBitmap = BitmapFactory.decodeFile(sdFile + seveDir);
            } else {
                LogUtils.d(TAG, "没有图片");
                byte[] bitmapArray;
                bitmapArray = Base64.decode(base64Picture, Base64.DEFAULT);
                // decodeByteArray returns null for bytes that are not an image, and
                // createScaledBitmap then throws. Base64.decode throws IllegalArgumentException on
                // malformed input.
                pictureBitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                        bitmapArray.length);
                pictureBitmap = Bitmap.createScaledBitmap(pictureBitmap, 150,
                        150, true);

                try {
                    if (!file.exists()) {
                        try {
                            LogUtils.d(TAG, "path:" + file.toString());
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // If the stream cannot be opened, the scaled bitmap is still returned, just
                    // without being saved.
                    fos = new FileOutputStream(file);
                } catch(FileNotFoundException e) {
                    e.printStackTrace();
                    return pictureBitmap;
                }

                // The stream is closed on both branches; flush is called before close only after a
                // successful compress.
                if(pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {
            LogUtils.d(TAG, "没有SD");
            byte[] bitmapArray;
            // Same decode and 150x150 scaling as the storage branch, but nothing is written to
            // disk.
            bitmapArray = Base64.decode(base64Picture, Base64.DEFAULT);
            pictureBitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
            pictureBitmap = Bitmap.createScaledBitmap(pictureBitmap, 150, 150,
                    true);
        }
        return pictureBitmap;
    }

}
