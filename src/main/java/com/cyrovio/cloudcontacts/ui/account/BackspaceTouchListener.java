/*
 * Drives the owner's repeat-delete loop through the shared backspaceReleased flag, which the
 * worker thread polls and the owner's handler checks again before trimming text.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holding backspace starts the repeat-delete thread; releasing sets backspaceReleased, which stops it.
 */
class BackspaceTouchListener implements View.OnTouchListener {
	final DialpadFragment owner;

	BackspaceTouchListener(DialpadFragment owner) {
		this.owner = owner;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.owner.backspaceReleased = false;
			// Each press starts a fresh thread, so the flag must be cleared first or the new loop
			// would exit at once.
			new Thread(this.owner.backspaceRunnable).start();
			break;
		case MotionEvent.ACTION_UP:
			this.owner.backspaceReleased = true;
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
