/*
 * Receives AccountSaveTask's outcome on the main thread: true only when the stranger cards were
 * refreshed.
 */
package com.cyrovio.cloudcontacts.task;

public interface AccountSaveCallback {
	public void onResult(boolean result);
}
