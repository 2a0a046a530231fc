package com.cyrovio.cloudcontacts.cloudcard.ui;

import java.util.TimerTask;

/**
 * Calls activity.searchCards on every tick of the timer.
 */
class LocationPollTask extends TimerTask {

	final LocationReceiver receiver;

	LocationPollTask(LocationReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.activity.searchCards();
	}

}
