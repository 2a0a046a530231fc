package com.cyrovio.cloudcontacts.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.cyrovio.cloudcontacts.util.DebugLog;

/**
 * Started before an SMS is sent: while it runs it takes the sent and delivered reports of the
 * SmsManager (SENT_SMS_ACTION, DELIVERED_SMS_ACTION) and writes the result back.
 */
public class SendMessageService extends Service {

	static final String TAG = SendMessageService.class.getSimpleName();

	private SmsSentReceiver sentReceiver;

	private SmsDeliveredReceiver deliveredReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DebugLog.debug(TAG, "onCreate()");
		sentReceiver = new SmsSentReceiver(this);
		deliveredReceiver = new SmsDeliveredReceiver(this);
		// The reports are heard only while the service runs. Anything that arrives after onDestroy
		// is lost.
		registerReceiver(sentReceiver, new IntentFilter("SENT_SMS_ACTION"));
		registerReceiver(deliveredReceiver, new IntentFilter("DELIVERED_SMS_ACTION"));
	}

	@Override
	public void onDestroy() {
		// Both receivers must be unregistered, matching onCreate. Unregistering a receiver that
		// was never registered throws IllegalArgumentException.
		unregisterReceiver(sentReceiver);
		unregisterReceiver(deliveredReceiver);
		super.onDestroy();
	}
}
