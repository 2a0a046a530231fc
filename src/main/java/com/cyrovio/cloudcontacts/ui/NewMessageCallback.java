/*
 * Input-dialog listener for NewMessageActivity. Confirming closes the activity whatever text was
 * entered, and completion does nothing.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.dialog.InputListener;

class NewMessageCallback implements InputListener {

	final NewMessageActivity activity;

	NewMessageCallback(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(String completedText) {
		activity.finish();
	}

	@Override
	public void onComplete() {
	}

}
