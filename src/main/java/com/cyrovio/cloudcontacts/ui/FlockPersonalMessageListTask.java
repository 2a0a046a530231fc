/*
 * Fetches the invitation log for the message shown in FlockPersonalMessageNotiActivity by passing
 * its flock id and log id to FlockApi.getBeInvitedInfo. A response with result code 0 is posted to
 * the activity's handler as message 1221, where FlockPersonalMessageHandler fills in the job title
 * and the action buttons. doInBackground delegates to loadMessageList, and onPostExecute casts the
 * result and forwards it to handleResult.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.FlockEnterLogResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class FlockPersonalMessageListTask extends ProgressDialogTask {
	
	final FlockPersonalMessageNotiActivity activity;
	
	FlockPersonalMessageListTask(final FlockPersonalMessageNotiActivity activity,
			Context context, boolean progressNeeded) {
		super(context, progressNeeded);
		this.activity=activity;
	}
	
	protected FlockEnterLogResponse loadMessageList(Object... params) {
		return FlockApi.getBeInvitedInfo(this.activity.account, 1, "1", this.activity.message.getFlockId(), this.activity.message.getLogId(),ContactsUtils.getToken(activity.getActivity()) );
	}
	
	protected void handleResult(FlockEnterLogResponse result){
		// The parent's onPostExecute runs first, for every result, before any dispatch.
		super.onPostExecute(result);
		if (this.activity.getActivity() != null) {
			if (result != null && result.getResult() == 0) {
				Message msg2=this.activity.handler.obtainMessage();
				msg2.obj=result;
				msg2.what=1221;
				this.activity.handler.sendMessage(msg2);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadMessageList(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		FlockEnterLogResponse response = (FlockEnterLogResponse) result;
		handleResult(response);
	}
	
	

}
