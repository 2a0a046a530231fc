/*
 * Fetches the detail for activity.flockId in the background and, if the call succeeds, replaces
 * activity.flock; it shows no error of its own.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;

import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.FlockDetailResponse;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

/**
 * Loads the detail of the flock the members are invited to (the "flockId" extra) and keeps it on
 * the screen.
 */
class FlockInviteFetchTask extends ProgressDialogTask<Object, FlockInfo> {

	final FlockInviteActivity activity;

	FlockInviteFetchTask(FlockInviteActivity activity, Context context, boolean progressNeeded) {
		super(context, progressNeeded);
		this.activity = activity;
	}

	@Override
	protected FlockInfo doInBackground(Object... params) {
		FlockDetailResponse response = FlockApi.getFlockDetail(activity.account, 1, "1",
				activity.flockId, ContactsUtils.getToken(activity));
		// A null response or any nonzero result becomes null, which onPostExecute treats as
		// nothing to store.
		return response != null && response.getResult() == 0 ? response.getFlock() : null;
	}

	@Override
	protected void onPostExecute(FlockInfo result) {
		super.onPostExecute(result);
		// On failure or cancellation, the earlier value of activity.flock stays.
		if (!isCancelled() && result != null) {
			activity.flock = result;
		}
	}
}
