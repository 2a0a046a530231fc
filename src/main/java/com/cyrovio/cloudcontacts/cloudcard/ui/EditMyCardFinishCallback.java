/*
 * Finishes the edit activity when the input is confirmed, ignoring the entered text; onComplete
 * does nothing.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import com.cyrovio.cloudcontacts.dialog.InputListener;

class EditMyCardFinishCallback implements InputListener {
	final EditMyCardActivity activity;
	EditMyCardFinishCallback(EditMyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(String text) {
		activity.finish();
	}

	@Override
	public void onComplete() {

	}

}
