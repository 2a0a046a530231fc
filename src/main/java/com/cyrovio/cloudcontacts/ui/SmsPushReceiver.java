/*
 * Reloads the push message list whenever a broadcast with the refresh action arrives, and ignores
 * intents with any other action.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsPushReceiver extends BroadcastReceiver {

	final SMSPushActivity activity;

	SmsPushReceiver(SMSPushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("MMS_REFRESH_PUSH_MESSAGE_ACTION".equals(intent.getAction())) {
			activity.loadMessages();
		}
	}
}
