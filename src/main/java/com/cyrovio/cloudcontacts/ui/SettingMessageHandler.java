/*
 * Applies reminder switch results on the settings screen. 7762 redraws upgradeBadgeIcon from
 * upgradeState, 7763 flips upgradeState back, and 7760 passes the status in arg1 to
 * updateUpgradeBadge. Other codes, including 7761, are ignored.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;

class SettingMessageHandler extends Handler {

	final SettingActivity activity;

	SettingMessageHandler(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 7762:
			if (1 == activity.upgradeState)
				activity.setSwitchImage(activity.upgradeBadgeIcon, true);
			else
				activity.setSwitchImage(activity.upgradeBadgeIcon, false);
			break;
		case 7763:
			if (1 == activity.upgradeState)
				activity.upgradeState = 0;
			else
				activity.upgradeState = 1;
			break;
		case 7760:
			activity.updateUpgradeBadge(msg.arg1);
			break;
		}
	}
}
