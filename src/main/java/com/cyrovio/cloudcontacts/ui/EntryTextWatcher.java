package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Keeps a newly added row of the contact editor in changedEntries while it holds text.
 */
class EntryTextWatcher implements TextWatcher {
	final ContactEditActivity activity;
	final ContactDetail entry;

	EntryTextWatcher(ContactEditActivity activity, ContactDetail entry) {
		this.activity = activity;
		this.entry = entry;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		activity.updateEntryValue(entry, editable);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
