package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.view.ViewGroup;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Removes a newly added row from the contact editor; its detail is no longer saved.
 */
class NewEntryDeleteListener implements View.OnClickListener {
	final ContactEditActivity activity;
	final ContactDetail entry;
	final View view;

	NewEntryDeleteListener(ContactEditActivity activity, ContactDetail entry, View view) {
		this.activity = activity;
		this.entry = entry;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The entry is removed from changedEntries first, so it is no longer saved, and then the
		// row leaves its parent. The view must still be attached.
		activity.changedEntries.remove(entry);
		((ViewGroup) view.getParent()).removeView(view);
	}
}
