/*
 * Instance-based version of PushManager's receiver setup. init looks up the notification manager
 * and then registers a RefreshReceiver for the read broadcast, which cancels notification 10059
 * through this object's field. The field is set before registration, so it is already assigned by
 * the time any broadcast can arrive.
 */
package com.cyrovio.cloudcontacts.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class ReadReceiverRegistrar {
	private BroadcastReceiver receiver = new RefreshReceiver(this);
	NotificationManager notificationManager;

	private void registerReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("MMS_REFRESH_READ_PUSH_MESSAGE_ACTION");
		context.registerReceiver(receiver, filter);
	}

	public void init(Context ctx) {
		notificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		registerReceiver(ctx);
	}
}
