package com.cyrovio.cloudcontacts.ui;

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
		// Gravity 80 is Gravity.BOTTOM, so the menu is anchored to the bottom of the window with
		// no offset.
		this.activity.actionMenu.showAtLocation(decorView, 80, 0, 0);
	}
}
