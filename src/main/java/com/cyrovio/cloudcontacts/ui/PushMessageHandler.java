/*
 * Handles the push screen's main-thread messages: 1001 shows the loaded messages in the list, and
 * 30002 calls loadMessages again.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Shows the loaded push messages and reloads them on request.
 */
class PushMessageHandler extends Handler {

	final SMSPushActivity activity;

	PushMessageHandler(SMSPushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1001:
			// A null list is ignored. An empty list also broadcasts MMS_REFRESH_NO_PUSH_ACTION
			// before the adapter is reset and onComplete runs.
			if (null != activity.messages) {
				if (activity.messages.size() == 0) {
					activity.sendBroadcast(new Intent(
							"MMS_REFRESH_NO_PUSH_ACTION"));
				}
				activity.messageAdapter.setItems(activity.messages);
				activity.listView.setAdapter(activity.messageAdapter);
				activity.messageAdapter.notifyDataSetChanged();
				// Scrolls to the last message. With an empty list this passes -1.
				activity.listView.setSelection(activity.messages.size() - 1);
				activity.onComplete();
			}
			break;
		case 30002:
			activity.loadMessages();

		}
	}

}
