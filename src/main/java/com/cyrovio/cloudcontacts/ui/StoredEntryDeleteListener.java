package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.view.ViewGroup;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Removes a stored row from the contact editor: the detail is queued for deletion and any pending
 * edit of it dropped.
 */
class StoredEntryDeleteListener implements View.OnClickListener {
	final ContactEditActivity activity;
	final ContactDetail entry;
	final View view;

	StoredEntryDeleteListener(ContactEditActivity activity, ContactDetail entry, View view) {
		this.activity = activity;
		this.entry = entry;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The detail is queued for deletion and also dropped from the pending edits (keyed by its
		// data id), so it does not stay in both lists.
		activity.deletedEntries.add(entry);
		activity.editedEntries.remove(entry.getDataId());
		((ViewGroup) view.getParent()).removeView(view);
	}
}
