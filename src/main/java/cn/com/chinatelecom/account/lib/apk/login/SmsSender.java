package cn.com.chinatelecom.account.lib.apk.login;

import android.app.PendingIntent;
import android.telephony.SmsManager;

/**
 * Sends the login command SMS to the gateway number.
 */
class SmsSender {
	static void send(String destination, String serviceCenter, String text, PendingIntent sentIntent,
			PendingIntent deliveryIntent) {
		SmsManager.getDefault().sendTextMessage(destination, serviceCenter, text, sentIntent, deliveryIntent);
	}
}
