/*
 * Applies the dynamic-message response posted by FlockDynamicTask to the activity's shared fields.
 * It stores the list in activity.messages, feeds it to the adapter, and switches between the list
 * and the empty view.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyrovio.cloudcontacts.flock2.FlockDynamicMessage;
import com.cyrovio.cloudcontacts.flock2.FlockDynamicMessageResponse;

import java.util.ArrayList;

/**
 * 801: shows the loaded dynamic messages, or the empty view when there are none or the load failed.
 */
class FlockDynamicHandler extends Handler {

	final FlockDynamicMessageActivity activity;

	FlockDynamicHandler(FlockDynamicMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 801) {
			FlockDynamicMessageResponse response = (FlockDynamicMessageResponse) msg.obj;
			// A failed result, a null response or a null list all become a new empty list, so
			// messages is non-null after this and the empty view is shown.
			if (response != null && response.getResult() == 0 && response.getDynamicMessages() != null) {
				activity.messages = response.getDynamicMessages();
			} else {
				activity.messages = new ArrayList<FlockDynamicMessage>();
			}
			activity.adapter.setItems(activity.messages);
			activity.adapter.notifyDataSetChanged();
			boolean empty = activity.messages.isEmpty();
			activity.listView.setVisibility(empty ? View.GONE : View.VISIBLE);
			activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		}
	}
}
