/*
 * Focus listener that only logs each focus change of its view; it changes no state in
 * NewMessageActivity.
 */
package com.cyrovio.cloudcontacts.ui;

import android.util.Log;
import android.view.View;

class NewMessageFocusListener implements View.OnFocusChangeListener {

	final NewMessageActivity activity;

	NewMessageFocusListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.i(">>", "hasFocus=" + hasFocus);
	}

}
