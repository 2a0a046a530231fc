/*
 * Filters the share list as the user types: only afterTextChanged acts, handing the trimmed text
 * to the activity's adapter filter; the other two callbacks do nothing.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the shared book's contacts as the search box changes.
 */
class SearchWatcher implements TextWatcher {

	final ShareContactListActivity activity;

	SearchWatcher(ShareContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimming keeps leading or trailing spaces from changing the match, and an emptied box
		// filters with "".
		activity.adapter.getFilter().filter(s.toString().trim());
	}
}
