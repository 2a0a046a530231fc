/*
 * Loads every contact into a map in the background through ProgressDialogTask. It stores the map
 * in FlockInviteGroupFragment.contactMap, where SelectGroupTask looks contacts up by the string
 * form of each group member's raw contact ID.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Context;

import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

import java.util.Map;

/** 获取联系人HashMap */
class ContactMapLoadTask extends ProgressDialogTask<Void, Map<String, Contact>> {

	final FlockInviteGroupFragment fragment;

	ContactMapLoadTask(FlockInviteGroupFragment fragment, Context context,
			boolean cancelable) {
		super(context, cancelable);
		this.fragment = fragment;
	}

	@Override
	protected Map<String, Contact> doInBackground(Void... params) {
		return ContactManager.getAllContactsMap(fragment.getActivity());
	}

	@Override
	protected void onPostExecute(Map<String, Contact> result) {
		super.onPostExecute(result);
		// A null result leaves whatever map the fragment already had, which may still be null.
		if (result != null) {
			fragment.contactMap = result;
		}
	}

}
