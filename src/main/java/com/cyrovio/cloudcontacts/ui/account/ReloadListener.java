/*
 * Dialog callback whose confirm runs the owner's deleteSelectedContacts; onComplete does nothing.
 */
package com.cyrovio.cloudcontacts.ui.account;

import com.cyrovio.cloudcontacts.dialog.InputListener;

class ReloadListener implements InputListener {
	final DialpadFragment owner;

	ReloadListener(DialpadFragment owner) {
		this.owner = owner;
	}

	public void onComplete() {
	}

	public void onConfirm(String message) {
		this.owner.deleteSelectedContacts();
	}
}
