package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 326: shows the selection count (msg.arg1) in the invite screen's title.
 */
class FlockInviteHandler extends Handler {

	final FlockInviteActivity activity;

	FlockInviteHandler(FlockInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Other message codes are ignored. arg1 carries the count and obj is unused.
		if (msg.what == 326) {
			activity.updateTitleCount(msg.arg1);
		}
	}
}
