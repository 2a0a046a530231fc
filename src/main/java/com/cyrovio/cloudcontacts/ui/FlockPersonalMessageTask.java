/*
 * Refreshes the personal flock message list in FlockPersonalMessageActivity by calling
 * FlockApi.getPersonFlockMessageList with fixed arguments. A response with result code 0 triggers
 * a broadcast that updates the new-message count, and is then posted to the activity's handler as
 * message 214.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.FlockEnterLogListResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class FlockPersonalMessageTask extends ProgressDialogTask {
	
	final FlockPersonalMessageActivity activity;
	
	FlockPersonalMessageTask(final FlockPersonalMessageActivity activity,
			Context context, boolean progressNeeded,String progressMessage) {
		super(context, progressNeeded, progressMessage);
		this.activity=activity;
	}
	
	protected FlockEnterLogListResponse loadNewMessages(Object... params){
		return FlockApi.getPersonFlockMessageList(this.activity.account, 1,"1", -1L, 1, 200,ContactsUtils.getToken(activity.getActivity()) );
	}
	
	protected void handleResult(FlockEnterLogListResponse result){
		super.onPostExecute(result);
		// This runs before the activity check and for any result, and onCancelled does the same.
		// As a result, the refresh indicator stops whether the load succeeds, fails or is
		// cancelled.
		this.activity.listView.onRefreshComplete();
		if (this.activity.getActivity() != null) {
			if (result != null && result.getResult() == 0) {
				this.activity.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.flock.new.message.count"));
				// The Message is created directly rather than obtained from the handler, but
				// sendMessage still delivers it to that handler.
				Message msg = new Message();
				msg.what = 214;
				msg.obj=result;
				this.activity.handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadNewMessages(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		this.activity.listView.onRefreshComplete();
	}

	@Override
	protected void onPostExecute(Object result) {
		FlockEnterLogListResponse response = (FlockEnterLogListResponse) result;
		handleResult(response);
	}
	
	

}
