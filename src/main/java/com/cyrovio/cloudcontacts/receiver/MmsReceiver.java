/*
 * Handles incoming MMS WAP pushes, but only on KitKat or later while the app is the default SMS
 * app. The pdu bytes in the data extra are parsed; a notification indication is copied into a
 * RecordInfo, given a thread id for its sender and inserted through MmsComposer, while a delivery
 * indication is only logged. Settings shared with SmsReceiver hold the last message time and the
 * last transaction id, and these keep the same notification from being inserted twice.
 */
package com.cyrovio.cloudcontacts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.mms.MmsComposer;
import com.cyrovio.cloudcontacts.mms.ThreadIds;
import com.cyrovio.cloudcontacts.model.RecordInfo;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.SmsMmsUtils;
import com.google.android.mms.pdu.DeliveryInd;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduParser;

public class MmsReceiver extends BroadcastReceiver {

	private final String syncTag = "SYNC_TAG";

	
	private synchronized void handleWapPush(Context context, Bundle bundle) {
		byte[] buffer = bundle.getByteArray("data");
		// simSlot is 0 when the extra is missing; it is stored in the record's height field.
		int simSlot = bundle.getInt("simSlot");
		
		PduParser parser = new PduParser(buffer, true);
		GenericPdu node = parser.parse();

		int type = node.getMessageType();
		DebugLog.info(">>", "type===--------->" + type);
		com.cyrovio.cloudcontacts.model.RecordInfo record = new com.cyrovio.cloudcontacts.model.RecordInfo();
		// RecordInfo fields are reused for MMS values: kind holds the PDU type and flags the MMS
		// version.
		record.setKind(type);
		record.setFlags(node.getMmsVersion());
		if (type == PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND) {
			NotificationInd notifyInd = (NotificationInd) node;
			// For a notification, mimeType holds the content location, path the message class,
			// duration the size, groupId the expiry and label the transaction id.
			record.setMimeType(new String(notifyInd.getContentLocation()));
			record.setPath(new String(notifyInd.getMessageClass()));
			record.setDuration(notifyInd.getMessageSize());
			record.setPhoneNumber(notifyInd.getFrom().getString());
			record.setGroupId(notifyInd.getExpiry());
			record.setLabel(new String(notifyInd.getTransactionId()));
			record.setHeight(simSlot);
			// 128 means a delivery report was requested
			if (PduHeaders.VALUE_YES == notifyInd.getDeliveryReport()) {
				// Width holds VALUE_YES or VALUE_NO, so any other header value is stored as no.
				record.setWidth(notifyInd.getDeliveryReport()); 
			} else {
				record.setWidth(PduHeaders.VALUE_NO);
			}
			// Stored in seconds; it is saved below in milliseconds as the last message time.
			record.setTimestamp((System.currentTimeMillis()) / 1000);
			// Without a sender address no thread id is looked up, and the record keeps its
			// default.
			if (!TextUtils.isEmpty(record.getPhoneNumber())) {
				record.setThreadId(ThreadIds.getOrCreateThreadId(context, record.getPhoneNumber()));
			}

		} else if (type == PduHeaders.MESSAGE_TYPE_DELIVERY_IND) {
			String messageId = null;
			DeliveryInd delivery = (DeliveryInd) node;
			// get delivered message id
			messageId = new String(delivery.getMessageId());
			record.setErrorCode( delivery.getStatus());
			record.setTimestamp(delivery.getDate());
			record.setHeight(simSlot);
			DebugLog.info(">>", "messageId=" + messageId + ", status=" + record.getErrorCode() + ", date=" + record.getTimestamp());
			// Returns before the duplicate check, so delivery reports never reach MmsComposer or
			// the saved settings.
			return;

		}
		SettingManager sm = new SettingManager(context);
		// With nothing saved yet, lastTime 0 and transaction -1 let the first notification
		// through.
		long lastTime = sm.getLongParam("KEY_NEW_MESSAGE_LAST_TIME", 0);
		String last_transaction = sm.getStringParam("KEY_NEW_MESSAGE_LAST_TRANSACTION", "-1");
		// avoid inserting multi time
		DebugLog.info(">>", "threadId-------------->" + record.getThreadId());
		// A notification is inserted only if it arrives after the last stored message and carries
		// a new transaction id, so a redelivered push is skipped.
		if ((System.currentTimeMillis() > lastTime) && !last_transaction.equals(record.getLabel())) {
			// MmsComposer returns -1 when the insert fails; the settings below are saved in that
			// case as well.
			long messageId = MmsComposer.insertMessage(context, record);
			DebugLog.info(">>", "messageId-------------->" + messageId);
			// SmsReceiver saves its messages' times in this setting too, so the newest SMS or MMS
			// time gates this receiver.
			sm.saveLongParam("KEY_NEW_MESSAGE_LAST_TIME", record.getTimestamp() * 1000);
			// Example: both WAP_PUSH_DELIVER and WAP_PUSH_RECEIVED carry a push with transaction
			// id T; the first call saves T here, and the second finds T equal to its label and
			// skips the insert.
			sm.saveStringParam("KEY_NEW_MESSAGE_LAST_TRANSACTION", record.getLabel());
			if (-1 != messageId){
				record.setId(messageId);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.info(">>", "mms MmsReceiver!!!!!!!!!!!!!!!!!!!!!!!!" + intent.getAction());
		// Both actions run the same handling, so the transaction check is what keeps one push from
		// being stored twice.
		if (intent.getAction().equals("android.provider.Telephony.WAP_PUSH_RECEIVED")) {
			DebugLog.info(">>", "mms WAP_PUSH_RECEIVED!!!!!!!!!!!!!!!!!!!!!!!!");
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				try {
					// Below KitKat, or when another app is the default SMS app, the push is
					// ignored.
					if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && SmsMmsUtils.isDefaultSmsApp(context)) {
						handleWapPush(context, bundle);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (intent.getAction().equals("android.provider.Telephony.WAP_PUSH_DELIVER")) {
			DebugLog.info(">>", "mms WAP_PUSH_DELIVER!!!!!!!!!!!!!!!!!!!!!!!!");
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				try {
					if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && SmsMmsUtils.isDefaultSmsApp(context)) {
						handleWapPush(context, bundle);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
