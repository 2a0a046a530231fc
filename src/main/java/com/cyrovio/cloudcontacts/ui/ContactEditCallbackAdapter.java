package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;

import com.cyrovio.cloudcontacts.dialog.InputListener;

/**
 * Finishes the edit screen (contact editor or merged-contact editor) when the prompt is confirmed; the entered value is ignored, and
 * cancelling does nothing.
 */
class ContactEditCallbackAdapter implements InputListener {
	final Activity activity;

	ContactEditCallbackAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onConfirm(String value) {
		this.activity.finish();
	}
}
