/*
 * Click handler that forwards any click on the view it is attached to into the activity's
 * back-press handling.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {

	final AddressBookBackupActivity activity;

	BackButtonClickListener(AddressBookBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
