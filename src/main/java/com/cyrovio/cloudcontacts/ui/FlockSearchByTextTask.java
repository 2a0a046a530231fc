/*
 * Searches for flocks by the text in FlockSearchActivity's search box using FlockApi.searchFlock.
 * A response with result code 0 is posted to the activity's handler as message 604, and
 * FlockSearchHandler shows it in the result list.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.SearchFlockResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class FlockSearchByTextTask extends ProgressDialogTask {

	final FlockSearchActivity activity;
	
	FlockSearchByTextTask(final FlockSearchActivity activity,
			Context context, boolean progressNeeded, String progressMessage) {
		super(context, progressNeeded, progressMessage);
		this.activity = activity;
	}
	
	protected SearchFlockResponse searchByText(Object... params) {
		// The keyword is read inside searchByText, which doInBackground calls, so it is not
		// captured when the task is created.
		String keyword = this.activity.searchInput.getText().toString();
		return FlockApi.searchFlock(this.activity.account, 1, "", keyword, ContactsUtils.getToken(this.activity));
	}
	
	protected void handleResult(SearchFlockResponse result){
		super.onPostExecute(result);
		// The box is cleared after every search, including a failed one or one where getActivity()
		// is null.
		this.activity.searchInput.setText("");
		if (this.activity.getActivity() != null) {
			if (result != null && result.getResult() == 0) {
				Message msg = new Message();
				msg.what = 604;
				msg.obj=result;
				this.activity.handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return searchByText(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		SearchFlockResponse response = (SearchFlockResponse) result;
		handleResult(response);
	}
	

}
