/*
 * Handles the two broadcast actions of the backup reminder. On timetobackup, and only while the
 * KEY_IS_AUTO_REMIND setting is on (default true), it either reschedules the alarm and posts a
 * notification when CloudCardState records no current activity, or shows the timeout dialog over
 * the current activity unless that activity is the backup screen. Tapping the notification sends
 * HandlerBackupAction back to this same receiver, which marks the click in CloudCardState and
 * starts MainFragmentActivity to open contact backup. Any exception is caught and printed, so a
 * failed reminder never breaks the broadcast.
 */
package com.cyrovio.cloudcontacts.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.ui.BackupType;
import com.cyrovio.cloudcontacts.ui.MainFragmentActivity;
import com.cyrovio.cloudcontacts.util.BackupAlarm;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;

public class BackupNotifyReceiver extends BroadcastReceiver {
	/**
	 * Fixed component of the backup screen, compared with the foreground activity so the dialog is
	 * never shown on top of it.
	 */
	private ComponentName backupActivity;
	private ComponentName currentActivity;

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			DebugLog.info(">>", "BackUpNotifyReceiver,action=" + action);
			if ("timetobackup".equals(action)) {// 提醒备份
				// 设置开关
				SettingManager settingManager = new SettingManager(context);
				// Returns before anything else, so with reminders off the alarm is not rescheduled
				// here either.
				if (!settingManager.getBooleanParam("KEY_IS_AUTO_REMIND", true)) {
					return;
				}
				backupActivity = new ComponentName("com.cyrovio.cloudcontacts", "com.cyrovio.cloudcontacts.ui.AddressBookBackupActivity");
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// whether an activity of the app is in front
				DebugLog.info(">>", "BackUpNotifyReceiver, Config.currentActivity=" + com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState.currentActivity);
				if (com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState.currentActivity == null) {
					// schedule the next reminder
					BackupAlarm.setTimeoutAlarm(context, true);
					// create a notification
					Intent notifyIntent = new Intent(context, BackupNotifyReceiver.class);
					notifyIntent.setAction("HandlerBackupAction");
					// Request code 10 with FLAG_UPDATE_CURRENT makes a repeat reminder update the
					// same PendingIntent instead of creating another one.
					PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, 10, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

					Notification notification = null;

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					}
					String notificationContentText = context.getString(R.string.msg_nofy_backup_summary);
					String notificationTitle = context.getString(R.string.function_backup_text);
					notification = new Notification.Builder(context).setContentTitle(notificationTitle).setContentText(notificationContentText)
							.setSmallIcon(R.drawable.icon_push).setTicker(notificationContentText).setAutoCancel(true)
							.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_launcher)).setContentIntent(mPendingIntent)
							.build();
					// The alarm tag plus BackupAlarm.notifyId identify the notification, so a
					// later reminder replaces the one shown; auto-cancel removes it once tapped.
					notificationManager.notify("alarm", BackupAlarm.notifyId, notification);
					// Records in shared state that the reminder is on screen.
					com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState.isRemindNotifyShowing = true;
				} else {
					currentActivity = com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState.currentActivity.getComponentName();
					// Skips the dialog while the user is already on the backup screen.
					if(!currentActivity.equals(backupActivity)){
						BackupAlarm.showTimeoutDialog(com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState.currentActivity);						
					}
				}
			} else if ("HandlerBackupAction".equals(action)) {// 点击了备份提醒
				com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState.backupNotificationClicked = true;
				Intent i = new Intent();
				// NEW_TASK is required to start an activity from the receiver's context, which is
				// not an activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setClass(context, MainFragmentActivity.class);
				i.putExtra("openType", BackupType.BACKUP_CONTACT);
				i.putExtra("userInfo", ThreadPools.userInfo);
				context.startActivity(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
