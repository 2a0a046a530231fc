/*
 * Hides the soft keyboard when the watched view loses focus, using the window token of the
 * activity's input field, and logs every focus change.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class InputFocusListener implements View.OnFocusChangeListener {

	final MessageListActivity activity;

	InputFocusListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.i(">>", "hasFocus=" + hasFocus);
		if (!hasFocus) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getSystemService may return null, in which case nothing is hidden.
			if (imm != null) {
				imm.hideSoftInputFromWindow(activity.inputEdit.getWindowToken(),
						0);
			}
		}
	}
}
