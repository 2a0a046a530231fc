/*
 * Shows the owner's keypad on any touch of the attached view; returning false lets the view still
 * handle the event.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.view.MotionEvent;
import android.view.View;

class KeypadTouchListener implements View.OnTouchListener {
	final DialpadFragment owner;

	KeypadTouchListener(DialpadFragment owner) {
		this.owner = owner;
	}

	public boolean onTouch(View v, MotionEvent event) {
		this.owner.setKeypadVisible(true);
		return false;
	}
}
