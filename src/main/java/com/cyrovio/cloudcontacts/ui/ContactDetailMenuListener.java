/*
 * Pop menu handler for a shared contact. Position 0 shows a confirmation dialog with the shared
 * item replace warning, position 1 opens ContactSelectActivity keyed by the shared contact's
 * search key, and other positions are ignored.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.widget.PopMenu.OnPopMenuItemClickListener;

class ContactDetailMenuListener implements OnPopMenuItemClickListener {
	
	final ContactDetailActivity activity;
	
	ContactDetailMenuListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPopMenuItemClick(int position) {
		switch(position) {
		case 0:
			activity.showEditDialog(activity.getString(R.string.dialog_confirm_tip), activity.getString(R.string.shared_item_replace_warning), false);
			break;
		case 1: {
			Intent intent = new Intent(activity.getActivity(), ContactSelectActivity.class);
			intent.putExtra("key_contact_vacard", activity.sharedContact.getSearchKey());
			activity.startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
}
