/*
 * Follows screen broadcasts by changing AppGuardService.isGuarding: screen off clears it, and
 * screen on sets it and calls watchLog only when it was clear.
 */
package com.cyrovio.cloudcontacts.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stops the guard's activity watcher while the screen is off and starts a new one when it comes
 * back on.
 */
class ScreenStateReceiver extends BroadcastReceiver {
	final AppGuardService guardService;

	ScreenStateReceiver(AppGuardService service) {
		guardService = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(AppGuardService.TAG, "screen: " + action);
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			guardService.isGuarding = false;
		} else if (Intent.ACTION_SCREEN_ON.equals(action) && !guardService.isGuarding) {
			guardService.isGuarding = true;
			guardService.watchLog();
		}
	}
}
