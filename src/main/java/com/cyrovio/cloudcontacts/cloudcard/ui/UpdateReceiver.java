package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the card list when a card screen reports that the cards changed.
 */
class UpdateReceiver extends BroadcastReceiver {

	final CloudCardListActivity activity;

	UpdateReceiver(CloudCardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.cyrovio.cloudcontacts.action.update.bizcard_list".equals(intent.getAction())) {
			activity.loadCards();
		}
	}
}
