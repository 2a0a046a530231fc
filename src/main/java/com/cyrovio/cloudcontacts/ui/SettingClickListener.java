/*
 * Handles clicks on the settings rows by view id. Most rows flip one boolean on the settings
 * activity and persist it with saveSwitchState under a preference key. The SMS and call log backup
 * rows also keep the backup frequency rows in step with whether either backup is on. The upgrade
 * row flips upgradeState and calls runSyncTask with the new value. Clicks from any other view do
 * nothing.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyrovio.cloudcontacts.R;

/**
 * Perform according to the clicked item on the main settings list. <br />
 */
class SettingClickListener implements OnClickListener {
	
	
	final SettingActivity activity;

	SettingClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.sms_backup_row) {
			if (activity.autoBackupSmsEnabled)
				activity.autoBackupSmsEnabled = false;
			else
				activity.autoBackupSmsEnabled = true;

			// With both backups now off, the frequency is reset to 0 and saved, the label shows
			// the on_set text, and both frequency rows are hidden.
			if (!(activity.autoBackupSmsEnabled || activity.autoBackupCallLogEnabled)) {
				activity.backupFrequencyText.setText(activity
						.getString(R.string.on_set));
				activity.autoBackupFrequency = 0;
				activity.preferences.saveIntParam(
						"KEY_AUTO_BACKUP_FREQUENCE",
						activity.autoBackupFrequency);
				activity.setRowsVisibility(activity.backupFrequencyRow,
						activity.backupDetailRow, View.GONE);
			}
			// The conditions of these two blocks are opposites, so only one runs. With either
			// backup on, a negative frequency is corrected to 0 and saved before it indexes
			// autoBackupFrequencyNames, and then both rows are shown.
			if (activity.autoBackupSmsEnabled || activity.autoBackupCallLogEnabled) {
				if (activity.autoBackupFrequency < 0) {
					activity.autoBackupFrequency = 0;
					activity.preferences.saveIntParam(
							"KEY_AUTO_BACKUP_FREQUENCE",
							activity.autoBackupFrequency);
				}
				activity.backupFrequencyText.setText(activity.autoBackupFrequencyNames[activity.autoBackupFrequency]);
				activity.setRowsVisibility(activity.backupFrequencyRow,
						activity.backupDetailRow, View.VISIBLE);
			}
			// updateBackupRows runs after the rows' visibility is set. saveSwitchState runs last,
			// with the flag already flipped.
			activity.updateBackupRows();
			activity.saveSwitchState(activity.smsBackupSwitch,
					activity.autoBackupSmsEnabled,
					"KEY_IS_AUTO_BACKUP_SMS");
		} else if (i == R.id.call_log_backup_row) {
			if (activity.autoBackupCallLogEnabled)
				activity.autoBackupCallLogEnabled = false;
			else
				activity.autoBackupCallLogEnabled = true;

			if (!(activity.autoBackupSmsEnabled || activity.autoBackupCallLogEnabled)) {
				activity.backupFrequencyText.setText(activity
						.getString(R.string.on_set));
				activity.autoBackupFrequency = 0;
				activity.preferences.saveIntParam(
						"KEY_AUTO_BACKUP_FREQUENCE",
						activity.autoBackupFrequency);
				activity.setRowsVisibility(activity.backupFrequencyRow,
						activity.backupDetailRow, View.GONE);
			}
			if (activity.autoBackupSmsEnabled || activity.autoBackupCallLogEnabled) {
				if (activity.autoBackupFrequency < 0) {
					activity.autoBackupFrequency = 0;
					activity.preferences.saveIntParam(
							"KEY_AUTO_BACKUP_FREQUENCE",
							activity.autoBackupFrequency);
				}
				activity.backupFrequencyText.setText(activity.autoBackupFrequencyNames[activity.autoBackupFrequency]);
				activity.setRowsVisibility(activity.backupFrequencyRow,
						activity.backupDetailRow, View.VISIBLE);
			}
			activity.updateBackupRows();
			activity.saveSwitchState(activity.callLogBackupSwitch,
					activity.autoBackupCallLogEnabled,
					"KEY_IS_AUTO_BACKUP_CALLLOG");
		}
		
		// 无线备份开关
		else if(i == R.id.auto_backup_row){
			if (activity.autoBackupOnWifi)
				activity.autoBackupOnWifi = false;
			else
				activity.autoBackupOnWifi = true;
			// The key comes from the activity's backupOnWifiKey field, unlike the fixed key
			// strings used by the other rows.
			activity.saveSwitchState(activity.autoBackupSwitch,
					activity.autoBackupOnWifi,
					activity.backupOnWifiKey);
		}else if (i == R.id.dial_button_row) {
			// The dial, contact, message button and alert window rows each follow the same
			// flip-and-save pattern, each with its own switch view and key.
			if (activity.dialButtonBound)
				activity.dialButtonBound = false;
			else
				activity.dialButtonBound = true;
			activity.saveSwitchState(activity.dialButtonSwitch,
					activity.dialButtonBound,
					"KEY_BIND_DIAL_BUTTON");
		} else if (i == R.id.contact_button_row) {
			if (activity.contactButtonBound)
				activity.contactButtonBound = false;
			else
				activity.contactButtonBound = true;
			activity.saveSwitchState(activity.contactButtonSwitch,
					activity.contactButtonBound,
					"KEY_BIND_CONTACT_BUTTON");
		} else if (i == R.id.message_button_row) {
			if (activity.messageButtonBound)
				activity.messageButtonBound = false;
			else
				activity.messageButtonBound = true;
			activity.saveSwitchState(activity.messageButtonSwitch,
					activity.messageButtonBound,
					"KEY_BIND_MESSAGE_BUTTON");
		} else if (i == R.id.alert_window_row) {
			if (activity.alertMessageWindow)
				activity.alertMessageWindow = false;
			else
				activity.alertMessageWindow = true;
			activity.saveSwitchState(activity.alertWindowSwitch,
					activity.alertMessageWindow,
					"KEY_ALERT_MESSAGE_WINDOW");
		} else if (i == R.id.upgrade_text_container) {
			// A state of 1 becomes 0 and calls runSyncTask(false). Any other value becomes 1 and
			// calls runSyncTask(true). SettingMessageHandler flips upgradeState again when it
			// receives 7763.
			if (1 == activity.upgradeState) {
				activity.upgradeState = 0;
				activity.runSyncTask(false);
			} else {
				activity.upgradeState = 1;
				activity.runSyncTask(true);
			}

		}// 信件通知
		else if (i == R.id.message_notify_row) {

			if (activity.messageNotify)
				activity.messageNotify = false;
			else
				activity.messageNotify = true;

			activity.saveSwitchState(activity.messageNotifySwitch,
					activity.messageNotify, "KEY_MESSAGE_NOTIFY");

		}

	}
}
