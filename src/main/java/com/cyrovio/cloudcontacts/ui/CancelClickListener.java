/*
 * Cancel button handler that routes the click through the edit activity's back-press handling.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final ContactEditActivity activity;
	
	CancelClickListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
