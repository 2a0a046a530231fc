package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.dialog.InputListener;

/**
 * Finishes the edit screen when the prompt is confirmed; the entered value is ignored, and
 * cancelling does nothing.
 */
class ContactEditCallbackAdapter implements InputListener {
	final ContactEditActivity activity;

	ContactEditCallbackAdapter(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onConfirm(String value) {
		this.activity.finish();
	}
}
