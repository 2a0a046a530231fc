/*
 * Cancels notification 10059 on the read broadcast. It uses the notification manager held by the
 * ReadReceiverRegistrar given to its constructor, not PushManager's static one.
 */
package com.cyrovio.cloudcontacts.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
	final ReadReceiverRegistrar registrar;

	RefreshReceiver(final ReadReceiverRegistrar _registrar) {
		registrar = _registrar;
	}

	@Override
	public void onReceive(final Context ctx, final Intent intent) {
		if ("MMS_REFRESH_READ_PUSH_MESSAGE_ACTION"
				.equals(intent.getAction())) {
			registrar.notificationManager
					.cancel(10059);
		}
	}

}
