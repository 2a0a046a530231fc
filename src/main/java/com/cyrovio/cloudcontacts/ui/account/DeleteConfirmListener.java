/*
 * Confirm callback for the delete dialog: confirming calls the owner's deleteSelected, and
 * onComplete does nothing.
 */
package com.cyrovio.cloudcontacts.ui.account;

import com.cyrovio.cloudcontacts.dialog.InputListener;

class DeleteConfirmListener implements InputListener {
	final IncompleteInfoFragment owner;

	DeleteConfirmListener(IncompleteInfoFragment owner) {
		this.owner = owner;
	}

	public void onComplete() {
	}

	public void onConfirm(String message) {
		this.owner.deleteSelected();
	}
}
