/*
 * Connects the member search box to the adapter's filter.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the member list as the search box changes.
 */
class MemberSearchWatcher implements TextWatcher {

	final FlockMemberActivity activity;

	MemberSearchWatcher(FlockMemberActivity activity) {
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
		// Filters by the trimmed text, so leading or trailing spaces do not change the matches;
		// Android's Filter runs the filtering asynchronously.
		activity.adapter.getFilter().filter(s.toString().trim());
	}
}
