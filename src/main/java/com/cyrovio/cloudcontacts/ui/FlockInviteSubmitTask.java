/*
 * Runs the invite step of the invite screen. The background step reads the activity's
 * selectedContacts map, account and flockId. The UI step then closes the screen with a result or
 * shows a toast.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.FlockMemberInfo;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com._21cn.cloudcontact.sdk.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Invites the selected contacts (mobile and email of each) to the flock; on success the screen
 * closes with isUpdateFlockMemberList set, otherwise the server's message is shown.
 */
class FlockInviteSubmitTask extends ProgressDialogTask<Object, Response> {

	final FlockInviteActivity activity;

	FlockInviteSubmitTask(FlockInviteActivity activity, Context context, boolean progressNeeded,
			String progressMessage) {
		super(context, progressNeeded, progressMessage);
		this.activity = activity;
	}

	@Override
	protected Response doInBackground(Object... params) {
		// Builds one member per map value, in the map's iteration order; an empty selection sends
		// an empty list.
		List<FlockMemberInfo> members = new ArrayList<FlockMemberInfo>();
		for (Contact contact : activity.selectedContacts.values()) {
			FlockMemberInfo member = new FlockMemberInfo();
			member.setMemberName(contact.getName());
			member.setMobile(contact.getMobile());
			member.setEmail(contact.getEmail());
			members.add(member);
		}
		return FlockApi.inviteToFlock(activity.account, 1, "1", activity.flockId, members,
				ContactsUtils.getToken(activity));
	}

	@Override
	protected void onPostExecute(Response result) {
		super.onPostExecute(result);
		// Nothing is done once the task is cancelled or the activity is gone, so setResult and
		// finish are not called on a closed screen.
		if (isCancelled() || activity.getActivity() == null) {
			return;
		}
		// Only result 0 counts as success; any other code shows the server's error message and the
		// screen stays open.
		if (result != null && result.getResult() == 0) {
			Intent data = new Intent();
			data.putExtra("isUpdateFlockMemberList", true);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		} else {
			Toast.makeText(activity, result == null ? "" : result.getErrorMsg(), Toast.LENGTH_SHORT).show();
		}
	}
}
