/*
 * Keeps the text that an edit is about to replace; the other two callbacks do nothing.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.text.Editable;
import android.text.TextWatcher;

class TextChangeWatcher implements TextWatcher {
	final EditMyCardActivity activity;
	boolean enabled = true;
    CharSequence previousText = "";
    CharSequence lastText = "";
    int selectionStart = -1, selectionEnd = 0;
	TextChangeWatcher(EditMyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
        // For example, with s "hello", start 1 and count 3, previousText becomes "ell"; a count of
        // 0, as for a pure insertion, gives an empty sequence.
        previousText = s.subSequence(start, start+count);
            }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                 int count) {
    }

}
