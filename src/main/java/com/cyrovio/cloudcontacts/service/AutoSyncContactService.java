/*
 * Runs contact backup and checkup work, chosen by the int extra "sync_type" of each start command.
 * dispatchSyncType refreshes the token and the decoded saved accounts, then routes: 1001 to a
 * backup, 1002 to the periodic check thread, both only when "KEY_IS_AUTO_SYNC" is on, and 1003 to
 * a checkup. Backup and checkup threads start only when ThreadPools flags and isBusy show nothing
 * else is running. When busy, they broadcast their finish action with result "0" instead. The
 * worker threads receive this service and use its four handlers and shared static flags to report
 * back.
 */
package com.cyrovio.cloudcontacts.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;

import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.NetUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;

public class AutoSyncContactService extends Service {

	/**
	 * Takes AutoBackUpService's simple name, so this service logs under that tag.
	 */
	static final String TAG = AutoBackUpService.class.getSimpleName();

	public static boolean isRunning = false;

	public static boolean isSyncing = false;

	/**
	 * Checked before starting the check thread and reset in onDestroy.
	 */
	static boolean isCheckRunning = false;

	/**
	 * Set to end the periodic check loop (AutoSyncThread) at its next round.
	 */
	static boolean stopAutoSync = false;

	SettingManager prefs;

	public boolean isBusy = false;

	RequestOptions backupClient;
	RequestOptions checkClient;

	String token;
	String accounts;
	private String callLogAction = "dial_log_ok";

	private boolean autoSyncEnabled;

	/**
	 * Read as milliseconds these are 15, 30 and 60 minutes.
	 */
	int[] intervals = { 900000,
			1800000, 3600000 };

	private Handler workHandler;
	Handler backupStateHandler = new AutoSyncHandler(this);
	Handler firstBackupHandler = new BackupResultHandler(this);
	Handler checkupHandler = new SyncResultHandler(this);
	Handler syncResultHandler = new ContactVersionHandler(this);

	private void dispatchSyncType(int syncType) {

		// The token and accounts fields are refreshed on every start command, before any worker is
		// started.
		token = ContactsUtils
				.getToken(CloudContactsApplication
						.getInstance());
		accounts = new String(Base64.decode(
				prefs.getStringParam("SAVE_ACCOUNTS",
						"").getBytes(), Base64.DEFAULT));

		// One HandlerThread is started on the first start command and quit in onDestroy.
		if (workHandler == null) {
			HandlerThread thread = new HandlerThread("AutoSyncContactService");
			thread.start();
			workHandler = new Handler(thread.getLooper());
		}
		autoSyncEnabled = prefs.getBooleanParam(
				"KEY_IS_AUTO_SYNC", false);
		// Example: sync_type 1002 with auto sync on starts the check thread unless isCheckRunning
		// is set; with auto sync off, 1001 and 1002 do nothing and no broadcast is sent.
		if (1001 == syncType && autoSyncEnabled) {
			startBackup();
		} else if (1002 == syncType && autoSyncEnabled) {

			if (!isCheckRunning) {
				startCheckThread();
			}

		} else if (1003 == syncType) {
			// Type 1003 ignores the auto-sync setting and the Wi-Fi rule.
			runCheckupOnly();
		}
	}

	final void sendMessage(Handler handler, int what, Object obj, int arg1,
			int arg2) {
		DebugLog.debug(TAG, "what : " + what);
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.sendToTarget();
	}

	private void startCheckThread() {
		new AutoSyncThread(this, "checkThread").start();
	}

	final void checkWifiAndCheckup() {
		// Proceeds when the Wi-Fi-only setting is off or Wi-Fi is connected; with the setting on
		// and no Wi-Fi, nothing runs and nothing is broadcast.
		if (!prefs.getBooleanParam("KEY_BACKUP_ON_WIFI", false)
				|| NetUtils.isWifiConnected(this)) {
			startCheckup();
		}
	}

	private void runCheckupOnly() {

		startCheckup();

	}

	/**
	 * Same guards as startBackup but runs FirstBackupThread; if another backup is running or the
	 * service is busy, it broadcasts BACKUP_ACTION_FINISH with result "0".
	 */
	final void startFirstBackup() {
		if (!prefs.getBooleanParam("KEY_BACKUP_ON_WIFI", false)
				|| NetUtils.isWifiConnected(this)) {
			if (!ThreadPools.backupRunning && !isBusy) {
				new FirstBackupThread(this, "firstbackup").start();
			} else {
				Intent mintent = new Intent("BACKUP_ACTION_FINISH");
				Bundle mbundle = new Bundle();
				mbundle.putString("result", "0");
				mintent.putExtras(mbundle);
				sendBroadcast(mintent);
			}
		}
	}

	final void startBackup() {
		if (!prefs.getBooleanParam("KEY_BACKUP_ON_WIFI", false)
				|| NetUtils.isWifiConnected(this)) {
			if (!ThreadPools.backupRunning && !isBusy) {
				new BackupThread(this, "backup").start();
			} else {// 其他备份操作在进行中

				Intent mintent = new Intent("BACKUP_ACTION_FINISH");
				Bundle mbundle = new Bundle();
				mbundle.putString("result", "0");
				mintent.putExtras(mbundle);
				sendBroadcast(mintent);

			}
		}
	}

	/**
	 * Unlike the backup paths, this has no Wi-Fi check.
	 */
	final void startCheckup() {

		if (!ThreadPools.checkupRunning && !isBusy) {
			new CheckupThread(this, "checkup").start();
		} else {// 其他校验操作在进行中

			Intent mintent = new Intent("CHECK_CONTACT_FINISH");
			Bundle mbundle = new Bundle();
			mbundle.putString("result", "0");
			mintent.putExtras(mbundle);
			sendBroadcast(mintent);
		}

	}

	/**
	 * BackupFinishReceiver is registered once, on the first start command, for the finish actions
	 * listed in onStart.
	 */
	private BroadcastReceiver resultReceiver = new BackupFinishReceiver(this);
	private boolean receiverRegistered = false;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isRunning = true;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(resultReceiver);
		if (workHandler != null) {
			// Quitting the looper ends the HandlerThread created in dispatchSyncType; nulling the
			// field lets a later instance create a fresh one.
			workHandler.getLooper().quit();
			workHandler = null;
		}
		isRunning = false;
		// Resetting the static flag lets a later instance start the check thread again.
		isCheckRunning = false;
		super.onDestroy();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		IntentFilter filter = new IntentFilter();
		filter.addAction("BACKUP_ACTION_FINISH");
		filter.addAction("SYNC_SMS_ACTION_FINISH");
		filter.addAction("CHECK_CONTACT_FINISH");
		filter.addAction(callLogAction);
		// The receiver is registered on the first start command only, once per instance.
		if (!receiverRegistered) {
			registerReceiver(resultReceiver, filter);
			receiverRegistered = true;
		}

		if (intent != null) {
			// prefs must be set before dispatchSyncType, which reads it. A null intent skips all
			// work but keeps the service running.
			prefs = new SettingManager(this);
			Bundle bundle = intent.getExtras();
			int syncType = bundle.getInt("sync_type");
			dispatchSyncType(syncType);

		}
	}
}
