/*
 * Forwards the recommend-list broadcast to the search screen.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the recommended flocks when the recommend list changes.
 */
class FlockSearchUpdateReceiver extends BroadcastReceiver {

	final FlockSearchActivity activity;

	FlockSearchUpdateReceiver(FlockSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored; loadRecommend is called with false.
		if ("com.cyrovio.cloudcontacts.action.update.recommend.flock.list".equals(intent.getAction())) {
			activity.loadRecommend(false);
		}
	}
}
