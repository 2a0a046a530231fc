/*
 * Starts a contact sync on the fragment when the dialog is confirmed, ignoring the extra string;
 * onComplete does nothing.
 */
package com.cyrovio.cloudcontacts.ui.account;

import com.cyrovio.cloudcontacts.dialog.InputListener;

class RefreshCallback implements InputListener {

	final ContactListFragment fragment;
	RefreshCallback(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onConfirm(String extra) {
		fragment.syncContacts();
	}

	@Override
	public void onComplete() {
		
	}

}
