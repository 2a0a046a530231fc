/*
 * Updates the signature editor after each edit: the counter shows the current length against 50
 * through the activity's formatCount, and the clear button shows only while there is text.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps the signature counter ("n/50") and the clear button of PersonalModifyActivity up to date.
 */
class SignatureTextWatcher implements TextWatcher {

	final PersonalModifyActivity activity;

	SignatureTextWatcher(PersonalModifyActivity activity) {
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
		// The 50 is only passed in for display; this watcher does not cut the text to that length.
		activity.counterView.setText(activity.formatCount(s.length(), 50));
		// GONE rather than INVISIBLE, so an empty box also gives back the button's space in the
		// layout.
		activity.signatureClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
