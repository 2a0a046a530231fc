/*
 * Manages backup-reminder state: a persisted timeout flag, the timeout dialog, and cancelling the
 * scheduled reminder broadcast. Static helpers read and write settings and CloudCardState flags.
 * Instances hold a Context, which the reset and reminder threads receive through this.
 */
package com.cyrovio.cloudcontacts.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.receiver.BackupNotifyReceiver;

public class BackupAlarm {
	
	/**
	 * Used with the tag "alarm" when cancelling the reminder notification. NotificationManager
	 * cancels only a notification whose tag and id both match.
	 */
	public static  int notifyId = 14;

	Context context;
	public BackupAlarm(Context context) {
		this.context = context;
	}
	
	public static void setTimeoutAlarm(Context context, boolean isTimeout) {
		SettingManager settingManager = new SettingManager(context);
		settingManager.saveBooleanParam("KEY_IS_ALARM_TIMEOUT", isTimeout);
	}

	/**
	 * Returns false when the key was never saved.
	 */
	public static boolean isTimeoutAlarm(Context context) {
		SettingManager settingManager = new SettingManager(context);
		return settingManager.getBooleanParam("KEY_IS_ALARM_TIMEOUT", false);
	}

	public static void showTimeoutDialog(Context context) {
		// isTimeoutDialogShowing stops the dialog from opening a second time while it is set;
		// isRemindNotifyShowing is cleared on every call.
		CloudCardState.isRemindNotifyShowing = false;
		// The pending notification is cancelled before the dialog is built, and the reset thread
		// starts only after show() returns.
		if(!CloudCardState.isTimeoutDialogShowing) {
			try {
				CloudCardState.flagQ = false;
				CloudCardState.isTimeoutDialogShowing = true;
				Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationManager manager = null;
				if (service instanceof NotificationManager) {
					manager = (NotificationManager) service;
				}
				manager.cancel("alarm", notifyId);
				String edit_title = context
						.getString(R.string.backup_time_dig_xml);
				String edit_hint = context
						.getString(R.string.backup_time_dig_text);
				String edit_ok = context
						.getString(R.string.backup_time_dig_ok);
				String edit_cancel = context
						.getString(R.string.backup_time_dig_cancel);
				final InputDialog dlg = new InputDialog(context, edit_title,
						edit_hint, false, edit_ok, edit_cancel);
				// Neither the back key nor a touch outside the dialog dismisses it.
				dlg.setCancelable(false);
				dlg.setCanceledOnTouchOutside(false);
				dlg.setListener(new BackupDialogCallback(dlg, context));
				dlg.show();
				new BackupAlarm(context).startAlarmThread();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void startAlarmThread() {
		new ResetNotifierThread(this).start();
	}
	
	/**
	 * 取消备份提醒的定时器
	 */
	public void cancelAlarm(boolean clearReminderTime) {
		try {
			AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// AlarmManager.cancel matches by Intent.filterEquals, so this removes only an alarm
			// set with this receiver, the action "timetobackup" and request code 0.
			Intent i = new Intent(context.getApplicationContext(), BackupNotifyReceiver.class)
			.setAction("timetobackup");
			PendingIntent pendIntent = PendingIntent.getBroadcast(context, 0, i, 0);
			mgr.cancel(pendIntent);
			
			// The saved reminder time is reset to 0 only when the caller asks for it; otherwise it
			// survives the cancel.
			if(clearReminderTime) {
				SettingManager prefs = new SettingManager(context);
				prefs.saveLongParam("triggerAtMillis", 0L);
			}
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public void startReminderThread() {
		new SetNotifierThread(this).start();
	}
	
}
