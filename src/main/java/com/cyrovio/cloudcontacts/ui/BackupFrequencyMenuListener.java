/*
 * Stores the backup frequency picked from a pop menu: the clicked index is kept on the settings
 * activity, saved under KEY_AUTO_BACKUP_FREQUENCE and used to pick the label from
 * autoBackupFrequencyNames, so it must lie within that array.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.widget.PopMenu.OnPopMenuItemClickListener;

/**
 * Saves the backup frequency of the clicked item. <br />
 */
class BackupFrequencyMenuListener implements OnPopMenuItemClickListener {

	final SettingActivity activity;

	BackupFrequencyMenuListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPopMenuItemClick(int index) {
		activity.autoBackupFrequency = index;
		activity.preferences.saveIntParam(
				"KEY_AUTO_BACKUP_FREQUENCE",
				activity.autoBackupFrequency);
		activity.backupFrequencyText.setText(activity.autoBackupFrequencyNames[activity.autoBackupFrequency]);
	}

}
