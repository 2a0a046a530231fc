package com.cyrovio.cloudcontacts.ui;

import android.view.Gravity;
import android.view.View;

/**
 * Shows the action menu across the whole window.
 */
class ContactListPopupClickListener implements View.OnClickListener {
	final ContactListActivity activity;

	ContactListPopupClickListener(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		View decorView = this.activity.getWindow().getDecorView();
		// The menu is anchored to the bottom of the window with no offset.
		this.activity.actionMenu.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
	}
}
