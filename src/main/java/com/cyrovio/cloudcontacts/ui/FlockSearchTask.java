/*
 * Loads recommended flocks for FlockSearchActivity with FlockApi.listRecommendFlock. A response
 * with result code 0 is posted to the activity's handler as message 603, where FlockSearchHandler
 * fills the list and sets the hint view.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.FlockListResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class FlockSearchTask extends ProgressDialogTask {
	
	
	final FlockSearchActivity activity;
	
	FlockSearchTask(final FlockSearchActivity activity,Context context, boolean progressNeeded,
			String progressMessage) {
		super(context, progressNeeded, progressMessage);
		this.activity=activity;
	}
	
	protected FlockListResponse searchFlocks(Object... params) {
		return FlockApi.listRecommendFlock(this.activity.account, 1, "1", 1, 5 ,ContactsUtils.getToken(this.activity.getActivity()));
	}
	
	protected void handleResult(FlockListResponse result){
		super.onPostExecute(result);
		// A null response, a nonzero code or a null getActivity() leaves the list untouched,
		// although the parent's onPostExecute has already run.
		if (this.activity.getActivity() != null) {
			if (result != null && result.getResult() == 0) {
				Message msg = new Message();
				msg.what = 603;
				msg.obj=result;
				this.activity.handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return searchFlocks(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		FlockListResponse response = (FlockListResponse) result;
		handleResult(response);
	}
	

}
