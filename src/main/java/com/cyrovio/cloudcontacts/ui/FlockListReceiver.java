/*
 * Forwards two app broadcasts to the flock list activity and ignores any other action.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the unread count or the flock list when the matching broadcast arrives.
 */
class FlockListReceiver extends BroadcastReceiver {

	final FlockListActivity activity;

	FlockListReceiver(FlockListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The unread-count action runs loadFlocks; the flock-list action runs refreshFlocks with
		// false.
		if ("com.cyrovio.cloudcontacts.action.update.unread.message.count".equals(action)) {
			activity.loadFlocks();
		} else if ("com.cyrovio.cloudcontacts.action.update.flock.list".equals(action)) {
			activity.refreshFlocks(false);
		}
	}
}
