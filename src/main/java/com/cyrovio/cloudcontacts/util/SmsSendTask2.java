/*
 * Sends one SMS to one phone number and later rechecks its status. run registers sent and
 * delivered broadcast PendingIntents, then sends through DualSimInterface on a chosen SIM slot or
 * through the default SmsManager, splitting text longer than 70 characters into parts. It then
 * sleeps for a time that grows with the recipient count and asks MessageStatusUpdater to check the
 * message with protocol 0 on its many-recipient path.
 */
package com.cyrovio.cloudcontacts.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.cn21.dualsim.DualSimInterface;
import com.cyrovio.cloudcontacts.message.MessageStatusUpdater;
import com.cyrovio.cloudcontacts.model.MessageBean;

import java.util.ArrayList;

/**
 * The recipients array is used only to size the wait; the phone field is the single number this
 * task sends to.
 */
final class SmsSendTask2 implements Runnable {
    final String phone;
    final long smsId;
    final long threadId;
    final Context context;
    final String content;
    final SmsManager smsManager;
    final DualSimInterface dualSimInterface;
    final int simSlot;
    final String[] recipients;

    SmsSendTask2(String phone, long smsId, long threadId, Context context, String content, SmsManager smsManager, DualSimInterface dualSimInterface, int simSlot, String[] recipients) {
        this.phone = phone;
        this.smsId = smsId;
        this.threadId = threadId;
        this.context = context;
        this.content = content;
        this.smsManager = smsManager;
        this.dualSimInterface = dualSimInterface;
        this.simSlot = simSlot;
        this.recipients = recipients;
    }

    @Override
    public void run() {
        // The number is used as given; no spaces are removed here.
        String addressAfterFilter = phone;

        // 短信发送监听器
        Intent sentIntent = new Intent("SENT_SMS_ACTION");
        sentIntent.putExtra("sms_id", smsId);
        sentIntent.putExtra("thread_id", threadId);
        sentIntent.putExtra("phone", addressAfterFilter);
        sentIntent.putExtra("send_type", 0); // 0短信
        // The request code comes from the phone and the message id, so each recipient of each
        // message keeps its own extras (sms_id, thread_id) until the broadcast fires.
        PendingIntent sentPi = PendingIntent.getBroadcast(context, (addressAfterFilter + smsId).hashCode(), sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 短信送达监听器
        Intent deliveredIntent = new Intent(
                "DELIVERED_SMS_ACTION");
        deliveredIntent.putExtra("phone", addressAfterFilter);
        // Uses a request code from the phone and a different action, so the two PendingIntents
        // stay distinct.
        PendingIntent deliveredPi = PendingIntent.getBroadcast(context, addressAfterFilter.hashCode(), deliveredIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        try {

            // 发送短信
            if ((content.length() > 70)) {
                ArrayList<String> divideMessages = smsManager.divideMessage(content);
                // The dual-SIM interface is used only when it exists and a slot was chosen;
                // simSlot -1 falls back to the default SmsManager.
                if (dualSimInterface != null && simSlot != -1) {
                    ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
                    ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
                    // Here each list holds one PendingIntent, whatever the number of parts.
                    sentIntents.add(sentPi);
                    deliveryIntents.add(deliveredPi);
                    dualSimInterface.sendMultipartTextMessage(addressAfterFilter, "", divideMessages, sentIntents, deliveryIntents, simSlot);
                } else {
                    ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
                    ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
                    // One entry per part, all the same PendingIntent, so every part reports
                    // through the same broadcast extras.
                    for (String mDivideMessage : divideMessages) {
                        sentIntents.add(sentPi);
                        deliveryIntents.add(deliveredPi);
                    }
                    smsManager.sendMultipartTextMessage(addressAfterFilter, "", divideMessages, sentIntents, deliveryIntents);
                }

            } else {
                if (dualSimInterface != null && simSlot != -1) {
                    // Even a short message goes through sendMultipartTextMessage, as a one-element
                    // list.
                    ArrayList<String> contents = new ArrayList<String>();
                    contents.add(content);
                    ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
                    ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
                    sentIntents.add(sentPi);
                    deliveryIntents.add(deliveredPi);
                    dualSimInterface.sendMultipartTextMessage(addressAfterFilter, "", contents, sentIntents, deliveryIntents, simSlot);
                } else {
                    smsManager.sendTextMessage(addressAfterFilter, null, content, sentPi, deliveredPi);
                }
            }

            // 比对,是否已成功,如未,则修改状态为发送失败
            Thread.sleep(5000 * recipients.length + 25000);
            DebugLog.logError(SmsMmsUtils.TAG, "线程检查发送状态");
            MessageStatusUpdater messageStatusUpdater = new MessageStatusUpdater(context);
            MessageBean msg = new MessageBean();
            msg.setId(smsId);
            msg.setThreadId(threadId);
            msg.setProtocol(0);
            //电话
            msg.setAddress(addressAfterFilter);
            // The many-recipient update is used regardless of the recipient count.
            messageStatusUpdater.updateMessageSendTypeMany(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
