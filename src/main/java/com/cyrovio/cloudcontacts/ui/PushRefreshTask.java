/*
 * Calls SmsPushManager.updateStatus(0, 1) off the main thread. When that returns true, it
 * broadcasts MMS_REFRESH_READ_PUSH_MESSAGE_ACTION and then MMS_REFRESH_PUSH_MESSAGE_ACTION from
 * the main thread.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.cyrovio.cloudcontacts.push.SmsPushManager;

/**
 * Updates the push message status and broadcasts the refresh actions.
 */
class PushRefreshTask extends AsyncTask<Void, Integer, Boolean> {

	final SMSPushActivity activity;

	PushRefreshTask(SMSPushActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return SmsPushManager.getInstance(activity).updateStatus(0, 1);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		
		// A false result sends neither broadcast.
		if (result) {
			// 刷新动作
			Intent intent = new Intent();
			intent.setAction("MMS_REFRESH_READ_PUSH_MESSAGE_ACTION");
			activity.sendBroadcast(intent);

			// A fresh Intent is built for the second action instead of reusing the one already
			// sent.
			intent = new Intent();
			intent.setAction("MMS_REFRESH_PUSH_MESSAGE_ACTION");
			activity.sendBroadcast(intent);

		}
		
	}

}
