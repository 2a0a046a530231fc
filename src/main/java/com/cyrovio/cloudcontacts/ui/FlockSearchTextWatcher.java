package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button while the search box holds text. Emptying the box leaves the list as it is:
 * the search task empties it to show its result; the search button on an empty box brings the
 * recommended flocks back.
 */
class FlockSearchTextWatcher implements TextWatcher {

	final FlockSearchActivity activity;

	FlockSearchTextWatcher(FlockSearchActivity activity) {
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
		// TextUtils.isEmpty treats null and zero length alike. Whitespace counts as text, so the
		// clear button stays for a box of spaces.
		if (TextUtils.isEmpty(s)) {
			activity.clearLayout.setVisibility(View.GONE);
		} else {
			activity.clearLayout.setVisibility(View.VISIBLE);
		}
	}
}
