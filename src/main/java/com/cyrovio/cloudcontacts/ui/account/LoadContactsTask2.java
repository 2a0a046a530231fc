/*
 * Loads the cloud contacts for FlockInviteCloudFragment in the background and shows its loading
 * view meanwhile. The list is sent to the fragment's handler as message code 520.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import com._21cn.cloudcontact.sdk.model.Contact;

import java.util.List;

/** 加载企业云通讯录联系人列表任务类 */
class LoadContactsTask2 extends AsyncTask<Object, Void, List<Contact>> {

	final FlockInviteCloudFragment fragment;

	LoadContactsTask2(FlockInviteCloudFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected List<Contact> doInBackground(Object... params) {
		if (fragment.getActivity() == null) {
			// cancel marks the task cancelled, so AsyncTask calls onCancelled instead of
			// onPostExecute; queryContacts below still runs.
			cancel(true);
		}
		return fragment.queryContacts();
	}

	@Override
	protected void onPostExecute(List<Contact> result) {
		super.onPostExecute(result);
		// The loading view is hidden even when the result is null or the activity is gone.
		fragment.loadingView.setVisibility(View.GONE);
		if (fragment.getActivity() != null && result != null) {
			Message message = new Message();
			message.what = 520;
			message.obj = result;
			fragment.handler.sendMessage(message);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.loadingView.setVisibility(View.VISIBLE);
	}

}
