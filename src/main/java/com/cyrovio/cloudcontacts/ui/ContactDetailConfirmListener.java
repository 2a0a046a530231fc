package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.dialog.InputListener;

/**
 * On confirm, runs the save task with the true flag.
 */
class ContactDetailConfirmListener implements InputListener {

	ContactDetailConfirmListener(ContactDetailActivity activity) {
		this.activity = activity;
	}
	final ContactDetailActivity activity;
	
	@Override
	public void onComplete() {
	}
	@Override
	public void onConfirm(String listener) {
		activity.startSaveTask(true);
	}
}
