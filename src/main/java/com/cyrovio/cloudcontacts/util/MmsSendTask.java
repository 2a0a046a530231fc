/*
 * Sends one MMS to one recipient and later rechecks its status. run packs the task's fields into
 * an MmsBean and hands it to MmsTransactionService through a started-service Intent. It then
 * blocks the same thread for 250 seconds before giving MessageStatusUpdater an outbox MessageBean
 * with the same message and thread ids. A single one-or-many choice made from recipientCount sets
 * both the service extra and the updater method, so the two stay in step.
 */
package com.cyrovio.cloudcontacts.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.message.MessageStatusUpdater;
import com.cyrovio.cloudcontacts.model.AccessoryRequest;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.model.MmsBean;
import com.cyrovio.cloudcontacts.service.MmsTransactionService;

/**
 * Holds every send parameter as a final field set once by the constructor; run reads them and
 * never changes them.
 */
final class MmsSendTask implements Runnable {
    final String address;
    final int simSlot;
    final long messageId;
    final long threadId;
    final String body;
    final String imagePath;
    /**
     * Must not be null: run reads its file size and data without a check.
     */
    final AccessoryRequest attachment;
    final String attachmentUri;
    final int recipientCount;
    final int index;
    final String fileType;
    final Context context;

    MmsSendTask(String address, int simSlot, long messageId, long threadId, String body, String imagePath, AccessoryRequest attachment, String attachmentUri, int recipientCount, int index, String fileType, Context context) {
        this.address = address;
        this.simSlot = simSlot;
        this.messageId = messageId;
        this.threadId = threadId;
        this.body = body;
        this.imagePath = imagePath;
        this.attachment = attachment;
        this.attachmentUri = attachmentUri;
        this.recipientCount = recipientCount;
        this.index = index;
        this.fileType = fileType;
        this.context = context;
    }

    @Override
    public void run() {
        String addressAfterFilter = address;
        // Spaces are stripped here, and this filtered address is used both as the recipient and in
        // the later status check.
        addressAfterFilter = ContactsUtils.removeSpaces(addressAfterFilter);

        DebugLog.debug(SmsMmsUtils.TAG, "彩信 address：" + addressAfterFilter);
        MmsBean msg = new MmsBean();
        // Some MmsBean setters get values other than their names suggest: the file size goes in as
        // the timestamp, the recipient count as the MMS type and the recipient index as the
        // status.
        msg.setSimSlot(simSlot);
        msg.setSmsId(messageId);
        msg.setThreadId(threadId);
        msg.setTitle("");
        msg.setContent(body);
        msg.setRecipient(addressAfterFilter);
        if (!TextUtils.isEmpty(imagePath)) {
            // Keeps only the file name after the last '/', so "/sdcard/a/pic.jpg" gives "pic.jpg";
            // with no '/', lastIndexOf returns -1 and the whole path is kept.
            msg.setAttachmentPath(imagePath.substring(imagePath.lastIndexOf("/") + 1));
        }
        // An empty size gives 0; a non-numeric one throws NumberFormatException out of run before
        // the service starts.
        msg.setTimestamp(TextUtils.isEmpty(attachment.getFileSize()) ? 0 : Long.parseLong(attachment.getFileSize()));
        msg.setAttachment(attachmentUri);
        msg.setMmsType(recipientCount);
        msg.setStatus(index);
        msg.setData(attachment.getData());

        DebugLog.debug(SmsMmsUtils.TAG, "mms content type:" + fileType);
        msg.setAttachmentType(fileType);

        Intent intent = new Intent(context, MmsTransactionService.class);
        intent.putExtra("mms", msg);
        // With more than one recipient, the "many" update path is used after the wait.
        boolean isSendMany = recipientCount > 1;
        intent.putExtra("IS_MMS_SEND_MANY", isSendMany);
        context.startService(intent);

        // 比对,是否已成功,如未,则修改状态为发送失败
        try {
            // Blocks the running thread for 250000 ms (250 s), so run must execute off the main
            // thread.
            Thread.sleep(250000);
            DebugLog.debug(SmsMmsUtils.TAG, "比对,是否已成功,如未,则修改状态为发送失败");
            MessageStatusUpdater messageStatusUpdater = new MessageStatusUpdater(context);
            MessageBean msgHelper = new MessageBean();
            msgHelper.setId(messageId);
            msgHelper.setThreadId(threadId);
            msgHelper.setProtocol(1);
            //电话
            msgHelper.setAddress(addressAfterFilter);
            msgHelper.setType(Constants.MMS_SEND_SMS_TYPE_OUTBOX);
            if (isSendMany) {
                messageStatusUpdater.updateMessageSendTypeMany(context, msgHelper);
            } else {
                messageStatusUpdater.updateMessageSendTypeOne(context, msgHelper);
            }
        } catch (InterruptedException e) {
            // An interrupt during the wait skips the status update entirely.
            e.printStackTrace();
        }
    }
}
