/*
 * Pushes each edit of one organization field into its ContactDetail through updateOrganization,
 * with one watcher per field and entry.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * One of the three fields of an organization row (0 title, 1 department, 2 company) in the
 * contact editor.
 */
class OrganizationFieldWatcher implements TextWatcher {
	final ContactEditActivity activity;
	final ContactDetail entry;
	final int field;

	OrganizationFieldWatcher(ContactEditActivity activity, ContactDetail entry, int field) {
		this.activity = activity;
		this.entry = entry;
		this.field = field;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Only the slot matching field gets the text, so field 2 passes (entry, null, null,
		// editable); a field outside 0 to 2 passes three nulls.
		activity.updateOrganization(entry, field == 0 ? editable : null, field == 1 ? editable : null,
				field == 2 ? editable : null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
