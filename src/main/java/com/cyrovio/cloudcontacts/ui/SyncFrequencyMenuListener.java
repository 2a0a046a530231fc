/*
 * Stores the sync frequency picked from a pop menu. The index is kept on the activity, saved under
 * KEY_AUTO_SYNC_FREQUENCE and used to pick the label from autoSyncFrequencyNames, so it must lie
 * within that array.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.widget.PopMenu.OnPopMenuItemClickListener;

/**
 * choose the sync frequency. <br/>
 */
class SyncFrequencyMenuListener implements OnPopMenuItemClickListener {

	final SettingActivity activity;

	SyncFrequencyMenuListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPopMenuItemClick(int index) {

		activity.autoSyncFrequency = index;
		activity.preferences.saveIntParam(
				"KEY_AUTO_SYNC_FREQUENCE",
				activity.autoSyncFrequency);
		activity.autoSyncFrequencyText.setText(activity.autoSyncFrequencyNames[activity.autoSyncFrequency]);
	}
}
