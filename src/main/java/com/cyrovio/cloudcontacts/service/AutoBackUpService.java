/*
 * Runs optional automatic SMS and call-log backups, started with boolean extras "sms_sync" and
 * "is_call_log_sync". onStart registers AutoBackUpReceiver once for the finish actions, then
 * checkBackupSettings stops the service if there is no network. Otherwise it reads the auto-backup
 * settings into 1/0 states and starts SMS sync. Each sync either shows an ongoing progress
 * notification, posts to AutoBackUpHandler and starts a worker thread, or broadcasts its finish
 * action with result "0". The static isRunning flag mirrors the service lifetime, and a Timer
 * drives ProgressTimerTask.
 */
package com.cyrovio.cloudcontacts.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.ui.MainFragmentActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.NetUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;

import java.util.Timer;

public class AutoBackUpService extends Service {

	static final String TAG = AutoBackUpService.class.getSimpleName();

	/**
	 * Set in onCreate and cleared in onDestroy, so other code can check whether an instance
	 * exists.
	 */
	public static boolean isRunning = false;

	SettingManager prefs;

	NotificationManager notificationManager;
	Notification notification;
	RequestOptions backupClient;
	Timer timer;
	int timerPeriod;
	int notificationId;
	int pendingCount;
	/**
	 * Each holds 1 when the matching auto-backup preference is on, otherwise 0; both are set in
	 * checkBackupSettings.
	 */
	private int smsBackupState, callLogBackupState;
	boolean smsSync = false;
	boolean callLogSync = false;
	String callLogResultAction = "dial_log_ok";

	Handler handler = new AutoBackUpHandler(this);

	/**
	 * Builds the message from the handler's pool, so it is delivered to AutoBackUpHandler on the
	 * handler's looper.
	 */
	final void sendMessage(int what, Object obj, int arg1, int arg2) {
		DebugLog.debug(TAG, "what : " + what);
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.sendToTarget();
	}

	/**
	 * The id doubles as the notification id and is stored in notificationId, so later updates target the
	 * same notification.
	 */
	private void showNotification(String title, int id) {
		notificationId = id;
		String ticker = getResources().getString(
				R.string.backup_info);
		Intent intent;
		PendingIntent contentIntent;
		RemoteViews notifiyView;
		long when = System.currentTimeMillis();
		notification = new Notification(R.drawable.ic_launcher, ticker, when);
		if (notification == null) {
			return;
		}
		// FLAG_ONGOING_EVENT keeps the notification from being cleared by the user while the
		// backup runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		notifiyView = new RemoteViews(getPackageName(),
				R.layout.notification_progress);
		notifiyView.setTextViewText(R.id.notification_title, title);
		notifiyView.setTextViewText(R.id.tv_progress, "0%");
		// The progress bar starts at 0 of 100, matching the "0%" text.
		notifiyView.setProgressBar(R.id.download_progress, 100, 0, false);
		notification.contentView = notifiyView;
		intent = new Intent(this, MainFragmentActivity.class);
		// Both notifications use request code 0 with FLAG_UPDATE_CURRENT, so they share one
		// PendingIntent that opens MainFragmentActivity.
		contentIntent = PendingIntent
				.getActivity(this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		notificationManager.notify(id, notification);
	}

	private void checkBackupSettings() {

		if (!NetUtils.isNetworkAvailable(AutoBackUpService.this)) {

			// With no network nothing is started and no finish broadcast is sent.
			stopSelf();

		} else {
			boolean autoBackupSms = prefs.getBooleanParam(
					"KEY_IS_AUTO_BACKUP_SMS", false);

			boolean autoBackupCallLog = prefs.getBooleanParam(
					"KEY_IS_AUTO_BACKUP_CALLLOG", false);

			smsBackupState = autoBackupSms ? 1 : 0;

			callLogBackupState = autoBackupCallLog ? 1 : 0;

			// Only SMS sync is started here; startCallLogSync is a separate entry point.
			startSmsSync();
		}
	}

	final void startCallLogSync() {
		String personalToken = ContactsUtils
				.getToken(CloudContactsApplication
						.getInstance());

		DebugLog.logError(TAG, "callLogAutoSync:"
				+ callLogBackupState + ",mCallLogSync:"
				+ callLogSync + ",token:" + personalToken);

		// All three must hold: the setting on, the start intent requesting call-log sync, and a
		// non-empty token. Otherwise the else branch broadcasts result "0" so listeners still see
		// a completion.
		if (callLogBackupState == 1
				&& callLogSync
				&& !TextUtils.isEmpty(personalToken)) {
			prefs.saveLongParam("dial_sync_time_key",
					1);
			showNotification(
					getResources().getString(
							R.string.call_record), 102);
			// The message carries the notification title in obj and notification id 102 in arg2,
			// matching the notification just shown.
			sendMessage(69635,
					getResources().getString(
							R.string.call_record), 0, 102);
			new UploadAccountsThread(this).start();
		} else {

			Intent mintent = new Intent(callLogResultAction);
			Bundle mbundle = new Bundle();
			mbundle.putString("result", "0");
			mintent.putExtras(mbundle);
			sendBroadcast(mintent);
		}

	}

	final void startSmsSync() {
		// Requires both the auto-backup setting and the start intent's "sms_sync" flag; the token
		// is not checked on this path.
		if (smsBackupState == 1 && smsSync) {

			DebugLog.logError(TAG, "信息自动备份开启");

			prefs.saveLongParam("SMS_SYNC_TIME_KEY",
					1);

			String info = getResources().getString(
					R.string.chat_csv_msg);

			showNotification(info, 101);

			// Same message code as the call-log path; arg2 = 101 tells it apart.
			sendMessage(69635,
					info, 0, 101);
			new AccountSyncThread(this).start();

		} else {
			Intent mintent = new Intent(
					"SYNC_SMS_ACTION_FINISH");
			Bundle mbundle = new Bundle();
			mbundle.putString("result", "0");
			mintent.putExtras(mbundle);
			sendBroadcast(mintent);

		}

	}

	/**
	 * Replaces any previous timer so only one ProgressTimerTask runs. The task fires after 60 ms
	 * and then every 60 ms; the period argument is only stored in timerPeriod.
	 */
	public void scheduleTimer(int period) {
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timerPeriod = period;
		timer.schedule(new ProgressTimerTask(this), 60, 60);
	}

	private BroadcastReceiver resultReceiver = new AutoBackUpReceiver(this);
	/**
	 * Guards registration, since onStart runs for every start command on the same instance.
	 */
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
		isRunning = false;
		super.onDestroy();
		// Cancelling the timer stops further ProgressTimerTask runs after the service is gone.
		if (timer != null)
			timer.cancel();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		IntentFilter filter = new IntentFilter();
		filter.addAction("BACKUP_ACTION_FINISH");
		filter.addAction("SYNC_SMS_ACTION_FINISH");
		filter.addAction(callLogResultAction);
		// The receiver is registered on the first start command only, once per instance.
		if (!receiverRegistered) {
			registerReceiver(resultReceiver, filter);
			receiverRegistered = true;
		}
		// A null intent, as on a sticky restart, has no extras to act on, so the service stops
		// itself.
		if (intent != null) {
			// prefs and notificationManager are set before checkBackupSettings, which reads prefs
			// and, through showNotification, uses notificationManager.
			prefs = new SettingManager(this);
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			smsSync = intent.getExtras().getBoolean("sms_sync");

			callLogSync = intent.getExtras().getBoolean(
					"is_call_log_sync");

			checkBackupSettings();
		} else {
			stopSelf();
		}
	}

}
