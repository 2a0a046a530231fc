/*
 * For message 0 this rebuilds the activity's combined cards list, wires it to the list view and
 * refreshes the empty view; any other code is ignored.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.os.Handler;
import android.os.Message;

import com.cyrovio.cloudcontacts.adapter.CardListAdapter;

class CloudCardListHandler extends Handler {
	final CloudCardListActivity activity;

	CloudCardListHandler(CloudCardListActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// Clearing first makes a repeated message 0 replace the contents instead of appending
			// duplicates.
			activity.cards.clear();
			if(activity.appliedList!=null){
				activity.cards.addAll(activity.appliedList);
			}
			// The updated and modified lists are added only when exchangedList is non-null, which
			// gives the order applied, updated, modified, exchanged.
			if(activity.exchangedList!=null){
				activity.cards.addAll(activity.updatedList);
				activity.cards.addAll(activity.modifiedList);
				activity.cards.addAll(activity.exchangedList);
			}
			// The adapter is built only once, from these same list objects; later messages just
			// refill cards.
			if (activity.adapter == null) {
				activity.adapter = new CardListAdapter(activity, activity.appliedList, activity.exchangedList,activity.updatedList,activity.modifiedList, activity.cards,
						activity.resultHandler);
				activity.listView.setAdapter(activity.adapter);
			}
			activity.refreshEmptyView();
			break;
		default:
			break;
		}
	}
}
