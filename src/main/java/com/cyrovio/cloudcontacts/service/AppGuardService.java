/*
 * Background service that stays alive across process kills and reacts to screen and foreground
 * changes. onCreate gathers the shared pieces: ActivityManager, the private "BLOCK_APP"
 * preferences and a SettingManager. It then registers one screen receiver for both screen-on and
 * screen-off and starts a watcher thread. The receiver, watcher and handler all receive this
 * service and can call its package-private members such as goHome. onDestroy only unregisters the
 * receiver; it does not stop the watcher thread.
 */
package com.cyrovio.cloudcontacts.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.cyrovio.cloudcontacts.util.SettingManager;

public class AppGuardService extends Service {
	static final String TAG = AppGuardService.class.getSimpleName();

	boolean isGuarding = true;
	SharedPreferences prefs;
	ActivityManager activityManager;

	SettingManager preferenceHelper;

	Handler handler = new AppGuardHandler(this);

	/**
	 * Each call starts a new thread running ActivityWatcher; onCreate calls it once per service
	 * instance.
	 */
	final void watchLog() {
		Log.i(TAG, "watchLog()");
		new Thread(new ActivityWatcher(this)).start();
	}

	/**
	 * Sends the user to the launcher by starting the MAIN/HOME activity.
	 */
	final void goHome() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.HOME");
		// A service needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate()");
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		prefs = getSharedPreferences("BLOCK_APP", Context.MODE_PRIVATE);
		preferenceHelper = new SettingManager(this);
		// The same receiver is registered twice with separate filters; the single
		// unregisterReceiver call in onDestroy removes both registrations.
		registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		watchLog();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy()");
		unregisterReceiver(screenReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand()");

		// START_STICKY asks the system to recreate the service after it is killed, so onCreate
		// runs again and the watcher restarts.
		return START_STICKY;
	}

}
