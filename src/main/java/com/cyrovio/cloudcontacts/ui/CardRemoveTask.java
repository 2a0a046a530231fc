/*
 * Removes the shown member from the flock. removeMember calls FlockApi.kickOutMember in the
 * background, and onRemoveResult reports the outcome on the main thread. A result code of 0 counts
 * as success: it broadcasts refreshes for both the flock list and the member list and then
 * finishes the card screen. Any other code only shows a failure toast.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

import java.util.ArrayList;
import java.util.List;

class CardRemoveTask extends ProgressDialogTask {

	final FlockMemberCardActivity activity;

	CardRemoveTask(FlockMemberCardActivity activity, Context context,
			boolean showDialog) {
		super(context, showDialog);
		this.activity = activity;
	}

	protected Response removeMember(Object... args) {
		// kickOutMember takes a list of ids, so the single member id is wrapped in a one-element
		// list.
		List<Long> memberIds = new ArrayList<Long>();
		memberIds.add(activity.member.getMemberId());

		return FlockApi.kickOutMember(activity.accounts, 1, "1",
				activity.flock.getFlockId(), memberIds,
				ContactsUtils.getToken(activity.getActivity()));
	}

	protected void onRemoveResult(Response result) {
		super.onPostExecute(result);

		// A null response or a null getActivity skips all feedback. A request that produced no
		// response therefore shows nothing to the user.
		if (activity.getActivity() != null && result != null) {
			if (result.getResult() == 0) {// 删除成功
				Toast.makeText(activity.getActivity(),
						R.string.remove_member_success, Toast.LENGTH_LONG)
						.show();

				// 通知群组列表刷新
				activity.sendBroadcast(new Intent(
						"com.cyrovio.cloudcontacts.action.update.flock.list"));

				// 通知群成员列表刷新
				activity.sendBroadcast(new Intent(
						"com.cyrovio.cloudcontacts.action.update.flock.member.list"));

				activity.finish();
			} else {
				Toast.makeText(activity.getActivity(),
						R.string.remove_member_failed, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return removeMember(args);
	}

	@Override
	protected void onPostExecute(Object result) {
		onRemoveResult((Response) result);
	}

}
