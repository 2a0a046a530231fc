/*
 * Writes downloaded SMSCloudBeans back into the sms provider one row at a time, sending an insert
 * count and total to the Handler after each row. The loop stops early when MessageManager's cancel
 * flag is set; rows already inserted stay.
 */
package com.cyrovio.cloudcontacts.business;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com._21cn.cloudcontact.sdk.model.SMSCloudBean;
import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.utils.DateUtils;

import java.util.List;

/**
 * 恢复短信
 * 
 */
public class SmsService {

    private Context context = null;

    public SmsService(Context context) {
        this.context = context;
    }

    public void restore(List<SMSCloudBean> msgs, Handler mHandler)
            throws Exception {
        mHandler.obtainMessage();
        int max = msgs.size();
        int i = 0;
        for (SMSCloudBean bean : msgs) {
            Log.e("SmsService", "restoring message " + (i + 1) + "/" + max);
            // Checked before each insert, so a cancel keeps all earlier rows; the method still
            // returns normally.
            if (MessageManager.mIsCancleBackupAndRestore)
                break;
            i++;
            ContentValues cv = new ContentValues();

            cv.put("address", bean.getMobile());
            // Turns the backup's formatted time back into milliseconds, the reverse of the format
            // used in queryMessage.
            cv.put("date", DateUtils.dateTimeToMillisecond(bean.getMsgTime()));
            cv.put("protocol", bean.getMsgType());
            cv.put("read", bean.getMsgRead());
            cv.put("status", "-1");
            cv.put("body", bean.getMsgBody());
            cv.put("type", Long.valueOf(bean.getMsgStatus()));// MsgStatus 如果是接收的短信，此字段为1，发送短信，此字段为2

            ContentResolver cr = context.getContentResolver();
            cr.insert(Uri.parse("content://sms/"), cv);
            // arg1 counts rows inserted so far and arg2 the total, e.g. 3 and 10 after the third
            // of ten messages.
            Message msg = mHandler.obtainMessage();
            msg.arg1 = i;// 进度
            msg.arg2 = max;
            msg.what = Constants.MESSAGE_SYNC_STATU_UPDATE_PROGRESS2;
            msg.sendToTarget();
        }
    }

}
