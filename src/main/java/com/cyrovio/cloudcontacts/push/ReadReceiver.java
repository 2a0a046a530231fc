/*
 * Cancels notification 10059, the one showNotification posts, when the read broadcast registered
 * by PushManager arrives; it uses PushManager's static notification manager, so PushManager.init
 * must have run.
 */
package com.cyrovio.cloudcontacts.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ReadReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context ctx, final Intent intent) {
		if ("MMS_REFRESH_READ_PUSH_MESSAGE_ACTION"
				.equals(intent.getAction())) {
			PushManager.notificationManager
					.cancel(10059);
		}
	}
}
