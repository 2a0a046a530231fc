/*
 * Shows the enter-log list on FlockPersonalMessageActivity when message 214 arrives. The
 * response's logs replace activity.messages. When the list has entries, the adapter is refreshed
 * and layout is hidden. When the list is empty, layout is made visible and the adapter is left as
 * it was.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyrovio.cloudcontacts.flock2.FlockEnterLogListResponse;

class PersonalMessageHandler extends Handler {

	final FlockPersonalMessageActivity activity;

	PersonalMessageHandler(FlockPersonalMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 214) {
			FlockEnterLogListResponse response = (FlockEnterLogListResponse) msg.obj;
			activity.messages = response.getEnterLogs();

			if (activity.messages.size() > 0) {
				activity.layout.setVisibility(View.GONE);
				activity.adapter.setItems(activity.messages);
				activity.adapter.notifyDataSetChanged();
			} else {
				activity.layout.setVisibility(View.VISIBLE);
			}
		}
	}

}
