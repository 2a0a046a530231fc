/*
 * Loads the apply details for the message shown in FlockPersonalMessageNotiActivity, keyed by that
 * message's flock id and log id. A successful response is posted to the activity's handler as
 * message 1222, where FlockPersonalMessageHandler renders it. doInBackground delegates to
 * loadMessageSummary, and onPostExecute casts the result and forwards it to handleResult.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.ApplyFlockInfoResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class FlockMessageSummaryTask extends ProgressDialogTask {

	final FlockPersonalMessageNotiActivity activity;
	
	FlockMessageSummaryTask(final FlockPersonalMessageNotiActivity activity,
			Context context, boolean progressNeeded) {
		super(context, progressNeeded);
		this.activity = activity;
	}
	
	protected ApplyFlockInfoResponse loadMessageSummary(Object... params) {
		return FlockApi.getApplyAndInviteFlockInfo(this.activity.account, 
				1, "", this.activity.message.getFlockId(),this.activity.message.getLogId(), 0, ContactsUtils.getToken(this.activity.getActivity()));
	}
	
	protected void handleResult(ApplyFlockInfoResponse result){
		super.onPostExecute(result);
		// A null response, a nonzero result code or a null getActivity() ends here without any
		// message, so the screen keeps its current state.
		if (this.activity.getActivity() != null) {
			if (result != null && result.getResult() == 0) {
				Message msg2=this.activity.handler.obtainMessage();
				msg2.obj=result;
				msg2.what=1222;
				this.activity.handler.sendMessage(msg2);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadMessageSummary(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		ApplyFlockInfoResponse response = (ApplyFlockInfoResponse) result;
		handleResult(response);
	}
	

}
