package com.cyrovio.cloudcontacts.ui;

import android.view.View;

/**
 * Closes the type picker with the result set so far.
 */
class ContactTypeBackListener implements View.OnClickListener {
	final ContactTypeActivity activity;

	ContactTypeBackListener(ContactTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// No result is set here, so any result set earlier stands.
		activity.finish();
	}
}
