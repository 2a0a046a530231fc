package com.cyrovio.cloudcontacts.api2;

import com.cyrovio.cloudcontacts.util.DebugLog;

/**
 * Where the app posts the events that count for the flow-coin grant tasks (GrantConstants ids:
 * logging in, sending an SMS). Nothing in this version takes them up, so an event is only logged.
 */
public final class EventManager {
	private static final String TAG = EventManager.class.getSimpleName();

	private static final EventManager INSTANCE = new EventManager();

	private EventManager() {
	}

	public static EventManager getInstance() {
		return INSTANCE;
	}

	public void post(String eventId, Object data) {
		DebugLog.debug(TAG, "event " + eventId + (data != null ? ": " + data : ""));
	}
}
