/*
 * Runs the activity's fetchFlocks inside a progress task and passes the list through uiHandler as
 * message 701 instead of drawing it here.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

import java.util.List;

/**
 * Loads the user's flocks off the UI thread and posts them to the screen's handler as 701.
 */
class FlockListLoadTask extends ProgressDialogTask<Object, List<FlockInfo>> {

	final FlockListActivity activity;

	FlockListLoadTask(FlockListActivity activity, Context context, boolean progressNeeded,
			String progressMessage) {
		super(context, progressNeeded, progressMessage);
		this.activity = activity;
	}

	@Override
	protected List<FlockInfo> doInBackground(Object... params) {
		return activity.fetchFlocks();
	}

	@Override
	protected void onPostExecute(List<FlockInfo> result) {
		super.onPostExecute(result);
		// The result is dropped when the task is cancelled or the activity is gone; a null list is
		// still posted.
		if (isCancelled() || activity.getActivity() == null) {
			return;
		}
		Message msg = activity.uiHandler.obtainMessage(701, result);
		activity.uiHandler.sendMessage(msg);
	}
}
