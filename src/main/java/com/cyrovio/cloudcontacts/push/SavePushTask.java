/*
 * Stores a visit-type-2 push in the local message table on a background thread. doInBackground
 * builds a PushRecord and inserts it through SmsPushManager. onPostExecute then, on the main
 * thread, posts a notification that opens MainFragmentActivity and broadcasts a refresh, but only
 * when the returned id is not -1.
 */
package com.cyrovio.cloudcontacts.push;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.cyrovio.cloudcontacts.ui.MainFragmentActivity;

final class SavePushTask extends AsyncTask<PushMessage, Void, Long> {
	final Context context;
	final PushMessage message;

	SavePushTask(final Context _context, final PushMessage _message) {
		context = _context;
		message = _message;
	}

	/**
	 * Only the first element is stored, so the array needs at least one entry; a null array skips
	 * the insert and returns -1.
	 */
	protected Long saveRecord(final PushMessage... messages) {
		Long mid = -1l;
		if (messages != null) {
			final PushMessage message = messages[0];
			final PushRecord pushRecord = new PushRecord();
			pushRecord.setContentId(message.getContentId());
			pushRecord.setTitle(message.getTitle());
			pushRecord.setSummary(message.getSummary());
			pushRecord.setBody(message.getBody());
			pushRecord.setType(0);
			pushRecord.setIcon(message.getIcon());
			pushRecord.setTime(System.currentTimeMillis());
			mid = SmsPushManager.getInstance(context).insertMessage(pushRecord);
		}
		return mid;

	}

	protected void notifyUser(final Long mid) {
		// mid is unboxed for the comparison. -1 is what saveRecord returns when it inserts
		// nothing, and then nothing is shown.
		if (mid != -1l) {
			final Intent intent = new Intent();
			intent.setClass(context, MainFragmentActivity.class);
			intent.putExtra(MainFragmentActivity.EXTRA_CURRENT_PAGE, 2);
			PushManager.showNotification(context, message, intent);
			final Intent notifyIntent = new Intent();
			notifyIntent
					.setAction("MMS_REFRESH_PUSH_MESSAGE_ACTION");
			context.sendBroadcast(notifyIntent);

		}

	}

	@Override
	protected Long doInBackground(final PushMessage... params) {
		return saveRecord(params);
	}

	@Override
	protected void onPostExecute(final Long mid) {
		notifyUser(mid);
	}
}
