/*
 * Passes a dialog confirmation straight to the fragment's deleteSelectedContacts, ignoring the
 * extra string, and takes no action in onComplete.
 */
package com.cyrovio.cloudcontacts.ui.account;

import com.cyrovio.cloudcontacts.dialog.InputListener;

/**
 *         监听弹出提示对话框后对用户操作的反应
 */
class ReloadCallback implements InputListener {

	/**
	 * Confirming the dialog deletes the selected contacts.
	 */
	final ContactListFragment fragment;

	ReloadCallback(ContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirm(String extra) {
		fragment.deleteSelectedContacts();
	}

	@Override
	public void onComplete() {

	}

}
