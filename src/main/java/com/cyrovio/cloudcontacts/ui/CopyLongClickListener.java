package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com.cyrovio.cloudcontacts.util.ContactsUtils;

/**
 * A long press shows the copy menu for this text and uses up the event.
 */
class CopyLongClickListener implements View.OnLongClickListener {

	final ContactDetailActivity activity;
	final String text;
	
	CopyLongClickListener(ContactDetailActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}
	
	@Override
	public boolean onLongClick(View view) {
		ContactsUtils.showPopMenu(
				activity,
				text);
		return true;
	}
}
