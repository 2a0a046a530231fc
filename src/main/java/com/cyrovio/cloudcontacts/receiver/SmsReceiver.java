/*
 * Stores incoming SMS through SmsProvider, but only on KitKat or later while the app is the
 * default SMS app. Both the deliver and received broadcasts go to handleSms, which decodes each
 * pdu, joins the parts not already stored into one SmsMessage2 and inserts it. After an insert it
 * saves the message time, which MmsReceiver also reads, and the full pdu list, which makes a later
 * broadcast of the same pdus insert nothing.
 */
package com.cyrovio.cloudcontacts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.model.SmsMessage2;
import com._21cn.cloudcontact.sdk.provider.SmsProvider;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.SmsMmsUtils;

import java.util.Arrays;

public class SmsReceiver extends BroadcastReceiver {

	/**
	 * Synchronized so that reading and saving KEY_NEW_MESSAGE_LAST_PDUS cannot interleave between
	 * broadcasts.
	 */
	private synchronized void handleSms(Context context, Bundle bundle) {
		// Each entry is one raw pdu byte array; a multipart message arrives as several entries.
		Object[] objects = (Object[]) bundle.get("pdus");
		SmsMessage[] smsMessages = new SmsMessage[objects.length];
		for (int i = 0; i < objects.length; i++) {
			smsMessages[i] = SmsMessage.createFromPdu((byte[]) objects[i]);
		}

		SettingManager sm = new SettingManager(context);
		// The same message comes as both SMS_DELIVER and SMS_RECEIVED, with the same pdus.
		String lastPdus = sm.getStringParam("KEY_NEW_MESSAGE_LAST_PDUS", "");

		SmsMessage2 message = new SmsMessage2();

		// joins the parts of a multipart message
		for (SmsMessage part : smsMessages) {
			// Parts of the last stored message are dropped. If every part is dropped, the address
			// stays empty and nothing is inserted.
			if (!lastPdus.contains(Arrays.toString(part.getPdu()))) {
				// Address, status, date and protocol are overwritten by each kept part, so the
				// last one's values win; only the body accumulates. Example: parts Hel and lo give
				// the body Hello and the second part's timestamp.
				message.setAddress(part.getOriginatingAddress());
				message.setBody((message.getBody() == null ? "" : message.getBody()) + part.getMessageBody());
				message.setStatus(part.getStatusOnIcc());
				message.setDate(part.getTimestampMillis());
				message.setProtocol(part.getProtocolIdentifier());
				message.setThreadId(-1L);
			}
		}

		if (!TextUtils.isEmpty(message.getAddress())) {
			SmsProvider.getInstance().insertSms(context, message);
			sm.saveLongParam("KEY_NEW_MESSAGE_LAST_TIME", message.getDate());
			// deepToString of two pdus gives [[a, b], [c]], and each part's Arrays.toString form,
			// such as [a, b], is a substring of it; that substring test is what the contains check
			// above relies on.
			sm.saveStringParam("KEY_NEW_MESSAGE_LAST_PDUS", Arrays.deepToString(objects));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.info(">>", "sms SmsReceiver!!!!!!!!!!!!!!!!!!!!!!!!" + intent.getAction());
		// Both actions are handled the same way; the saved pdus keep the second one from inserting
		// the message again.
		if (intent.getAction().equals("android.provider.Telephony.SMS_DELIVER")) {
			try {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && SmsMmsUtils.isDefaultSmsApp(context)) {
						handleSms(context, bundle);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			try {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && SmsMmsUtils.isDefaultSmsApp(context)){
						handleSms(context, bundle);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
