/*
 * Fetches all flock types with FlockApi.getFlockType for FlockSimpleDetailActivity. A response
 * with result code 0 is posted to the activity's handler as message 230, so
 * FlockSimpleDetailHandler can look up the type name.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.FlockTypeResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class FlockSimpleDetailLoadTask extends ProgressDialogTask {
	
	final FlockSimpleDetailActivity activity;
	
	FlockSimpleDetailLoadTask(final FlockSimpleDetailActivity activity,
			Context context, boolean progressNeeded) {
		super(context, progressNeeded);
		this.activity = activity;
	}
	
	/**
	 * The params are ignored; the request uses only the activity's account and token.
	 */
	protected FlockTypeResponse loadDetail(Object... params){
		return FlockApi.getFlockType(this.activity.account, 1, "",ContactsUtils.getToken(this.activity.getActivity()));
	}
	
	protected void handleResult(FlockTypeResponse result){
		super.onPostExecute(result);
		if (this.activity.getActivity() != null) {
			if (result != null && result.getResult() == 0) {
				Message msg = new Message();
				msg.what = 230;
				msg.obj=result;
				this.activity.handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadDetail(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		FlockTypeResponse response = (FlockTypeResponse) result;
		handleResult(response);
	}
	
	

}
