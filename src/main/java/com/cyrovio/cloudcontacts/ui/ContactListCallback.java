package com.cyrovio.cloudcontacts.ui;

import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com.cyrovio.cloudcontacts.dialog.InputListener;

/**
 * Dialog callback; the entered text becomes the title of the activity's stored group.
 */
class ContactListCallback implements InputListener {
	final ContactListActivity activity;

	ContactListCallback(ContactListActivity listActivity) {
		activity = listActivity;
	}

	public void onConfirm(String text) {
		ContactGroupManager.updateGroup(activity.getActivity(), activity.groupId, text);
	}

	public void onComplete() {
	}
}
