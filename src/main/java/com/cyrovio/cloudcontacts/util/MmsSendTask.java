package com.cyrovio.cloudcontacts.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.message.MessageStatusUpdater;
import com.cyrovio.cloudcontacts.model.AccessoryRequest;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.model.MmsBean;
import com.cyrovio.cloudcontacts.service.MmsTransactionService;

/**
 * Starts MmsTransactionService for one MMS, then sleeps for 250 seconds and passes the message to
 * the status updater.
 */
final class MmsSendTask implements Runnable {
    final String address;
    final int box;
    final long threadId;
    final long date;
    final String subject;
    final String filePath;
    final AccessoryRequest mmsInfo;
    final String messageId;
    final int partCount;
    final int priority;
    final String contentType;
    final Context context;

    MmsSendTask(String address, int box, long threadId, long date, String subject, String filePath, AccessoryRequest mmsInfo, String messageId, int partCount, int priority, String contentType, Context context) {
        this.address = address;
        this.box = box;
        this.threadId = threadId;
        this.date = date;
        this.subject = subject;
        this.filePath = filePath;
        this.mmsInfo = mmsInfo;
        this.messageId = messageId;
        this.partCount = partCount;
        this.priority = priority;
        this.contentType = contentType;
        this.context = context;
    }

    @Override
    public void run() {
        String addressAfterFilter = address;
        addressAfterFilter = ContactsUtils.removeSpaces(addressAfterFilter);

        DebugLog.debug(SmsMmsUtils.TAG, "彩信 address：" + addressAfterFilter);
        MmsBean msg = new MmsBean();
        // The MmsBean setters get values other than their names suggest: box goes in as sim slot,
        // threadId as sms id, date as thread id, and so on. The status check below uses the same
        // mapping.
        msg.setSimSlot(box);
        msg.setSmsId(threadId);
        msg.setThreadId(date);
        msg.setTitle("");
        msg.setContent(subject);
        msg.setRecipient(addressAfterFilter);
        if (!TextUtils.isEmpty(filePath)) {
            msg.setAttachmentPath(filePath.substring(filePath.lastIndexOf("/") + 1));
        }
        // An empty file size becomes 0. A size that is not numeric throws NumberFormatException,
        // which is not caught here.
        msg.setTimestamp(TextUtils.isEmpty(mmsInfo.getFileSize()) ? 0 : Long.parseLong(mmsInfo.getFileSize()));
        msg.setAttachment(messageId);
        msg.setMmsType(partCount);
        msg.setStatus(priority);
        msg.setData(mmsInfo.getData());

        DebugLog.debug(SmsMmsUtils.TAG, "mms content type:" + contentType);
        msg.setAttachmentType(contentType);

        Intent intent = new Intent(context, MmsTransactionService.class);
        intent.putExtra("mms", msg);
        // With more than one part, the "many" update path is used after the wait.
        boolean isSendMany = partCount > 1;
        intent.putExtra("IS_MMS_SEND_MANY", isSendMany);
        context.startService(intent);

        // 比对,是否已成功,如未,则修改状态为发送失败
        try {
            Thread.sleep(250000);
            DebugLog.debug(SmsMmsUtils.TAG, "比对,是否已成功,如未,则修改状态为发送失败");
            MessageStatusUpdater messageStatusUpdater = new MessageStatusUpdater(context);
            MessageBean msgHelper = new MessageBean();
            msgHelper.setId(threadId);
            msgHelper.setThreadId(date);
            msgHelper.setProtocol(1);
            //电话
            msgHelper.setAddress(addressAfterFilter);
            msgHelper.setType(4);
            if (isSendMany) {
                messageStatusUpdater.updateMessageSendTypeMany2(context, msgHelper);
            } else {
                messageStatusUpdater.updateMessageSendTypeOne2(context, msgHelper);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
