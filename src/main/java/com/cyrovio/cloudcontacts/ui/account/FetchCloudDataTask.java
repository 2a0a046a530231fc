/*
 * Fetches the account's group message count as a progress-dialog task and forwards the response to
 * the fragment's handler as message 1005, the same message FetchCloudDataRetryRunnable sends.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

/**
 *         从服务器获取群消息数
 */
class FetchCloudDataTask extends ProgressDialogTask {

	final ContactListFragment fragment;
	
	FetchCloudDataTask(ContactListFragment fragment, Context context, boolean showDialog) {
		super(context, showDialog);
		this.fragment = fragment;
	}
	
	protected Response fetchCloudData(Object... params) {
		return FlockApi.getFlockPersonMessageNum(fragment.accountName, 0, 1, "",
				ContactsUtils.getToken(fragment.activity));
	}

	protected void onDataFetched(Response result) {
		super.onPostExecute(result);
		// The response is dropped when the fragment has no activity or the request returned null,
		// so the handler only receives a non-null Response from here.
		if (fragment.activity != null) {
			if (result != null) {
				Message msg = new Message();
				msg.what = 1005;
				msg.obj = result;
				fragment.handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchCloudData(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onDataFetched((Response) result);
	}

}
