/*
 * Click handler that hands the save of the shared contact to the detail activity's
 * saveSharedContact.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

class SaveSharedContactClickListener implements View.OnClickListener {

	SaveSharedContactClickListener(ContactDetailActivity activity) {
		this.activity = activity;
	}
	final ContactDetailActivity activity;
	
	@Override
	public void onClick(View v) {
		activity.saveSharedContact();
	}
}
