/*
 * Handles the SMS-sent result broadcast. It rebuilds a MessageBean from the intent's phone, sms_id
 * and thread_id extras, maps the result code to a sent or failed type, shows a toast, and records
 * the outcome through MessageStatusUpdater. send_type 1 calls updateMessageSendTypeOne and also
 * updates the SMS row's status through SmsMmsUtils. send_type 0 calls updateMessageSendTypeMany.
 * mergeRecipientStatus runs every time.
 */
package com.cyrovio.cloudcontacts.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.api2.EventManager;
import com.cyrovio.cloudcontacts.api2.GrantConstants;
import com.cyrovio.cloudcontacts.message.MessageStatusUpdater;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.SmsMmsUtils;

class SmsSentReceiver extends BroadcastReceiver {
    final SendMessageService smsService;

    SmsSentReceiver(SendMessageService service) {
        smsService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String phone = intent.getStringExtra("phone");
        // Missing extras default to id 0 and thread 0, and a missing send_type defaults to 1.
        long smsId = intent.getLongExtra("sms_id", 0L);
        long threadId = intent.getLongExtra("thread_id",
                0L);
        int from = intent.getIntExtra("send_type",
                1);

        MessageBean message = new MessageBean();
        message.setId(smsId);// id
        message.setThreadId(threadId);// 会话id
        message.setAddress(phone);
        message.setProtocol(0);

        int messageType = 0;
        int sendStatus = 0;
        // Only RESULT_OK counts as success, giving send status 0 and message type 2. Every other
        // code gives send status 128 and message type 5.
        switch (getResultCode()) {
        case Activity.RESULT_OK:
            DebugLog.logError(SendMessageService.TAG, "MMS\u77ed\u4fe1\u53d1\u9001\u6210\u529f");
            sendStatus = Constants.MMS_SEND_SMS_STATUS_COMPLETE;
            messageType = Constants.MMS_SEND_SMS_TYPE_SENT;
            Toast.makeText(context, smsService.getString(R.string.send_message_success),
                    Toast.LENGTH_SHORT).show();
            // Only a successful send posts the grantId139 event to EventManager; failures post
            // nothing.
            EventManager.getInstance().post(GrantConstants.grantId139, null);
            break;
        default:
            DebugLog.logError(SendMessageService.TAG, "MMS\u77ed\u4fe1\u53d1\u9001\u5931\u8d25");
            sendStatus = Constants.MMS_SEND_SMS_STATUS_FAILED;
            messageType = Constants.MMS_SEND_SMS_TYPE_FAIL;
            Toast.makeText(context, smsService.getString(R.string.send_message_fail),
                    Toast.LENGTH_LONG).show();
            break;
        }
        message.setType(messageType);

        MessageStatusUpdater msu = new MessageStatusUpdater(context);
        // A send_type other than 0 or 1 takes neither update path, but the recipient status below
        // is still merged.
        if (from == 1) {
            msu.updateMessageSendTypeOne(context, message);
            SmsMmsUtils.updateSmsStatus(context, message.getId(), sendStatus, messageType, 0L);
        }
        if (from == 0) {
            msu.updateMessageSendTypeMany(context, message);
        }
        // The recipient merge takes messageType only; sendStatus is used only in the send_type 1
        // branch.
        msu.mergeRecipientStatus(threadId, smsId, 0, phone, messageType);
    }
}
