package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * A name typed in the footer is returned as a custom type (the first entry of each type list);
 * the clear button shows while there is text.
 */
class ContactTypeSearchWatcher implements TextWatcher {
	final ContactTypeActivity activity;

	ContactTypeSearchWatcher(ContactTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String text = String.valueOf(editable).trim();
		activity.clearButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		// Empty text leaves any earlier result as it was.
		if (TextUtils.isEmpty(text)) return;
		Intent intent = new Intent();
		intent.putExtra("typeIndex", activity.mapTypeIndex(0));
		intent.putExtra("typeName", text);
		// The result is set on every edit but the picker stays open. The last text typed is what
		// comes back when it closes.
		activity.setResult(Activity.RESULT_OK, intent);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
