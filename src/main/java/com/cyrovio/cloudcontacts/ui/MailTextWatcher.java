/*
 * Text watcher on the mail field that refreshes the counter and the clear button after every edit.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps the mail counter ("n/30") and the clear button of PersonalModifyActivity up to date.
 */
class MailTextWatcher implements TextWatcher {

	final PersonalModifyActivity activity;

	MailTextWatcher(PersonalModifyActivity activity) {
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
		// The count is the current length against a limit of 30, formatted by the activity; for
		// example, 12 characters call formatCount(12, 30).
		activity.counterView.setText(activity.formatCount(s.length(), 30));
		// The clear button shows only while the field is not empty.
		activity.mailClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
