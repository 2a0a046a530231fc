/*
 * Fetches the unread personal message count for activity.account in the background. The response
 * goes through uiHandler, whose 702 branch stores the count and toggles the top bar dot.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

/**
 * Asks for the count of unread personal flock messages and posts the response as 702.
 */
class FlockUnreadCountTask extends ProgressDialogTask<Object, Response> {

	final FlockListActivity activity;

	FlockUnreadCountTask(FlockListActivity activity, Context context, boolean progressNeeded) {
		super(context, progressNeeded);
		this.activity = activity;
	}

	@Override
	protected Response doInBackground(Object... params) {
		return FlockApi.getFlockPersonMessageNum(activity.account, 0, 1, "",
				ContactsUtils.getToken(activity));
	}

	@Override
	protected void onPostExecute(Response result) {
		super.onPostExecute(result);
		// A null response posts nothing, so the earlier count and dot stay; an activity that is
		// gone also gets nothing posted.
		if (result != null && activity.getActivity() != null) {
			Message msg = activity.uiHandler.obtainMessage(702, result);
			activity.uiHandler.sendMessage(msg);
		}
	}
}
