/*
 * Pop menu handler for a call log's number. Position 0 opens ContactEditActivity in mode 12 with
 * the number and waits for a result under request code 1; position 1 opens ContactSelectActivity
 * with the number; other positions do nothing.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;

import com.cyrovio.cloudcontacts.widget.PopMenu.OnPopMenuItemClickListener;

class CallLogMenuListener implements OnPopMenuItemClickListener {

	final CallLogDetailActivity activity;
	
	CallLogMenuListener(CallLogDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPopMenuItemClick(int position) {
		if (position == 0) {
			Intent intent = new Intent(activity.getActivity(), ContactEditActivity.class);
			intent.putExtra("key_phone_number", activity.phoneNumber);
			// Mode 12 makes SaveContactTask insert a new raw contact.
			intent.putExtra("key_contact_mode", 12);
			activity.startActivityForResult(intent, 1);
		} else if (position == 1){
			Intent intent = new Intent(activity.getActivity(), ContactSelectActivity.class);
			intent.putExtra("key_phone_number", activity.phoneNumber);
			activity.startActivity(intent);
		}
	}
	
}
