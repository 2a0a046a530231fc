package com.cyrovio.cloudcontacts.ui;

import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com.cyrovio.cloudcontacts.dialog.InputListener;

/**
 * Confirmed delete of the long-pressed member: the entered text is ignored and the contact is
 * taken out of the activity's stored group.
 */
class ContactListCallback implements InputListener {
	final ContactListActivity activity;

	ContactListCallback(ContactListActivity listActivity) {
		activity = listActivity;
	}

	public void onConfirm(String text) {
		ContactGroupManager.removeContactsFromGroup(activity.getActivity(), activity.groupId,
				java.util.Collections.singletonList(activity.selectedContactId));
	}

	public void onComplete() {
	}
}
