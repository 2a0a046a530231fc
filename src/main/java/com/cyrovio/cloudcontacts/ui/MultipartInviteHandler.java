/*
 * Handler that passes the count in arg1 of what-code 1 messages to the invite activity's count
 * text and ignores other codes.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;

class MultipartInviteHandler extends Handler {

	final MultipartCallInviteActivity activity;

	MultipartInviteHandler(MultipartCallInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 1) {
			activity.updateCountText(msg.arg1);
		}
	}
}
