/*
 * Shows a length and message-part counter below the input once the text wraps past one line, and
 * hides it otherwise.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class MessageInputWatcher implements TextWatcher {

	final MessageListActivity activity;

	MessageInputWatcher(MessageListActivity activity) {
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
		// The part count is the length divided by 70, rounded up. For example, 141 characters give
		// ceil(2.01) = 3 parts and 140 give 2.
		if (activity.inputEdit.getLineCount() > 1) {
			activity.counterText.setVisibility(View.VISIBLE);
			// 70 characters per message part
			activity.counterText.setText(activity.formatCount(
					s.length(),
					(int) Math.ceil((s.length() / 70.0))));
		} else {
			activity.counterText.setVisibility(View.GONE);
		}
	}
}
