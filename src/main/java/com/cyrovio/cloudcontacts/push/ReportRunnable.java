/*
 * Uploads push client information through CloudApi off the main thread; reportClientInfo creates
 * it and starts it on a new thread.
 */
package com.cyrovio.cloudcontacts.push;

import android.content.Context;

import com.cyrovio.cloudcontacts.api2.CloudApi;
import com.cyrovio.cloudcontacts.util.SettingManager;

final class ReportRunnable implements Runnable {
	final SettingManager prefs;
	final Context context;
	/**
	 * Holds the pushId argument of reportClientInfo, sent as the second argument of
	 * uploadClientMsgPushId.
	 */
	final String content;
	final String deviceId;
	final int type;

	ReportRunnable(final SettingManager _prefs, final Context _context,
			final String _content, final String _deviceId, final int _type) {
		prefs = _prefs;
		context = _context;
		content = _content;
		deviceId = _deviceId;
		type = _type;
	}

	@Override
	public void run() {
		// The subscription id is read when the thread runs, not at construction, so an id saved by
		// a subscription that finished in between is used. It is empty if none is stored.
		final String pushId = prefs.getStringParam(
				"key_push_client_id", "");
		CloudApi.uploadClientMsgPushId(context, content, 0, deviceId, pushId,
				type, 1, "");
	}
}
