/*
 * Task that calls resizeSearchInput on the activity when run.
 */
package com.cyrovio.cloudcontacts.ui;

class RefreshRunnable implements Runnable {

	final NewMessageActivity activity;

	RefreshRunnable(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.resizeSearchInput();
	}
}
