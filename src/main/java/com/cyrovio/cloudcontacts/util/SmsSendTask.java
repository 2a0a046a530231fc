/*
 * Sends one SMS to one number on a background thread, then after a fixed wait asks
 * MessageStatusUpdater to update the local record's send status. The sent PendingIntent carries
 * sms_id, thread_id, phone and send_type 1 under SENT_SMS_ACTION, and the delivery PendingIntent
 * carries phone under DELIVERED_SMS_ACTION, so receivers can match results to the message. A
 * DualSimInterface with a slot other than -1 sends through that card; otherwise the given
 * SmsManager is used.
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
 * Holds one send job; every field is set once in the constructor, which sendSmsOne calls.
 */
final class SmsSendTask implements Runnable{

	final String address;
	final long threadId;
	final long smsId;
	final Context context;
	final String body;
	final DualSimInterface dualSim;
	final int simSlot;
	final SmsManager smsManager;
	SmsSendTask(String address, long messageId, long threadId, Context context, String body, SmsManager smsManager, DualSimInterface dualSim, int simSlot) {
		this.address = address;
		this.smsId = messageId;
		this.threadId = threadId;
		this.context = context;
		this.body = body;
		this.smsManager = smsManager;
		this.dualSim = dualSim;
		this.simSlot = simSlot;
	}

	@Override
	public void run() {
		String phoneNumber = address;
		Intent pendingIntent = new Intent("SENT_SMS_ACTION");
		pendingIntent.putExtra("sms_id", smsId);
		pendingIntent.putExtra("thread_id", threadId);
		pendingIntent.putExtra("phone", phoneNumber);
		pendingIntent.putExtra("send_type", 1);
		// The request code comes from the message id, so each message gets its own PendingIntent
		// and keeps its own extras.
		PendingIntent sentPI = PendingIntent.getBroadcast(context,(int) smsId, pendingIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		// create delivery intent
		Intent deliveryIntent = new Intent("DELIVERED_SMS_ACTION");
		deliveryIntent.putExtra("phone", phoneNumber);
		// The delivery intent uses a request code from the number and a different action, so it
		// stays a separate PendingIntent.
		PendingIntent deliverPI = PendingIntent.getBroadcast(context,phoneNumber.hashCode(), deliveryIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			// Bodies longer than 70 characters are split by divideMessage, and every part gets the
			// same sent and delivery PendingIntent.
			if (body.length() > 70) {
				final ArrayList<String> messages = smsManager.divideMessage(body);
				final ArrayList<PendingIntent> pendingIntents = new ArrayList<PendingIntent> ();
				final ArrayList<PendingIntent> deliverPIs = new ArrayList<PendingIntent> ();
				for (String msg : messages) {
					pendingIntents.add(sentPI);
					deliverPIs.add(deliverPI);
				}
				if(dualSim != null && simSlot != -1) {
					dualSim.sendMultipartTextMessage(phoneNumber, "", messages, pendingIntents, deliverPIs, simSlot);
				}else{
					smsManager.sendMultipartTextMessage(phoneNumber, "",messages, pendingIntents, deliverPIs);
				}
			} else {
				DebugLog.debug(SmsMmsUtils.TAG,"phoneNumber : " + phoneNumber);
				// The dual-SIM path uses the multipart call even for a short body, wrapping it as
				// a one-part list.
				if(dualSim != null && simSlot != -1) {
					ArrayList<String> messages = new ArrayList<String>();
					messages.add(body);
					ArrayList<PendingIntent> pendingIntents = new ArrayList<PendingIntent> ();
					ArrayList<PendingIntent> deliverPIs = new ArrayList<PendingIntent> ();
					pendingIntents.add(sentPI);
					deliverPIs.add(deliverPI);
					dualSim.sendMultipartTextMessage(phoneNumber, "", messages, pendingIntents, deliverPIs, simSlot);
				}else{
					smsManager.sendTextMessage(phoneNumber, null, body, sentPI, deliverPI);
				}
			}

			// Waits 25 seconds, then builds a fresh MessageBean with the id, thread, protocol 0
			// and address, and passes it to updateMessageSendTypeOne.
			Thread.sleep(25000);

			DebugLog.logError(SmsMmsUtils.TAG, "MMS线程检查发送状态");
			// 短信状态
			MessageStatusUpdater messageStatusUpdater = new MessageStatusUpdater(context);
			MessageBean msg = new MessageBean();
			msg.setId(smsId);
			msg.setThreadId(threadId);
			msg.setProtocol(0);
			msg.setAddress(phoneNumber);
			messageStatusUpdater.updateMessageSendTypeOne(context, msg);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	

}
