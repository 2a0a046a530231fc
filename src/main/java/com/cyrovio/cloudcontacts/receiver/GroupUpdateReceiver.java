/*
 * Forwards the broadcast action "com.cyrovio.cloudcontacts.action.update.group" to a
 * caller-supplied Handler as an empty message carrying the caller's chosen what code.
 */
package com.cyrovio.cloudcontacts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class GroupUpdateReceiver extends BroadcastReceiver {
	private Handler handler;

	private int what;

	public GroupUpdateReceiver(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action is ignored, so one receiver instance can share a broader filter without
		// sending stray messages.
		if (action.equals("com.cyrovio.cloudcontacts.action.update.group")) {
			handler.sendEmptyMessage(what);
		}
	}
}
