/*
 * Click handler that opens ContactEditActivity for the current raw contact in mode 11 and waits
 * for its result under request code 101.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.view.View;

class EditContactClickListener implements View.OnClickListener {

	EditContactClickListener(ContactDetailActivity a) {
		activity = a;
	}
	final ContactDetailActivity activity;
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getActivity(), ContactEditActivity.class);
		intent.putExtra("key_raw_contact_id", activity.rawContactId);
		intent.putExtra("key_contact_mode", 11);
		activity.startActivityForResult(intent, 101);
	}
}
