/*
 * Loads data for the flock dynamic message screen in the background. It reads flock and account
 * from the activity, asks for page 1 with 20 items, and hands the result to the activity's handler
 * instead of touching the views itself.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.FlockDynamicMessageResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

/**
 * Loads the flock's dynamic messages (first page of 20) and posts the response as 801.
 */
class FlockDynamicTask extends ProgressDialogTask<Object, FlockDynamicMessageResponse> {

	final FlockDynamicMessageActivity activity;

	FlockDynamicTask(FlockDynamicMessageActivity activity, Context context, boolean progressNeeded,
			String progressMessage) {
		super(context, progressNeeded, progressMessage);
		this.activity = activity;
	}

	@Override
	protected FlockDynamicMessageResponse doInBackground(Object... params) {
		// Without a flock, id -1 is sent instead of dereferencing null.
		long flockId = activity.flock == null ? -1 : activity.flock.getFlockId();
		return FlockApi.getFlockDynamicMessageList(activity.account, 1, "1", flockId, 1, 20,
				ContactsUtils.getToken(activity));
	}

	@Override
	protected void onPostExecute(FlockDynamicMessageResponse result) {
		super.onPostExecute(result);
		// Nothing is posted once the task is cancelled or the activity reports it is gone, so the
		// handler does not update a closed screen.
		if (isCancelled() || activity.getActivity() == null) {
			return;
		}
		Message msg = activity.handler.obtainMessage(801, result);
		activity.handler.sendMessage(msg);
	}
}
