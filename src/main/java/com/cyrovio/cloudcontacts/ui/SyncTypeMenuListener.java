/*
 * Turns on automatic sync when the first pop menu item is picked; other indexes do nothing. It
 * saves the switch and sync type 1 and shows the frequency and detail rows with a frequency of at
 * least 0. It then marks a first backup as needed and starts a contact check with the saved token
 * and accounts.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.widget.PopMenu.OnPopMenuItemClickListener;

/**
 * choose the sync type. <br/>
 */
class SyncTypeMenuListener implements OnPopMenuItemClickListener {

	final SettingActivity activity;

	SyncTypeMenuListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPopMenuItemClick(int index) {

		if (0 == index) {
			activity.autoSyncEnabled = true;
			activity.autoSyncBackUpType = 1;
			activity.saveSwitchState(activity.autoSyncSwitch,
					activity.autoSyncEnabled, activity.autoSyncKey);
			activity.preferences.saveIntParam(
					"KEY_AUTO_SYNC_BACK_UP_TYPE",
					activity.autoSyncBackUpType);

			// 显示同步内容、同步频率
			activity.setRowsVisibility(activity.autoSyncFrequencyRow,
					activity.autoSyncDetailRow, View.VISIBLE);

			// A negative stored frequency is reset to 0 and saved before it indexes
			// autoSyncFrequencyNames.
			if (activity.autoSyncFrequency < 0) {
				activity.autoSyncFrequency = 0;
				activity.preferences.saveIntParam(
						"KEY_AUTO_SYNC_FREQUENCE",
						activity.autoSyncFrequency);
			}
			activity.autoSyncFrequencyText.setText(activity.autoSyncFrequencyNames[activity.autoSyncFrequency]);
			activity.updateBackupRows();

			// BackupResultHandler clears this flag again after a backup that returns result code
			// 0.
			activity.needTodoFirstBackup = true;
			activity.preferences.saveBooleanParam(
					"KEY_IS_NEED_TODO_FIRST_BACKUP",
					activity.needTodoFirstBackup);

			// 开始同步
			ContactsUtils.startContactCheck(activity,
					ContactsUtils.getToken(activity),
					activity.savedAccounts, activity.handler);
		}

	}
}
