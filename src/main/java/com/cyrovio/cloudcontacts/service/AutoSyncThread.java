/*
 * Runs a background loop that, while auto sync stays enabled in preferences, reloads the token and
 * decoded accounts and then sleeps for the configured interval. When both values are present and
 * the network is up, it either requests a first backup or runs a checkup once the interval has
 * passed. The static flags on AutoSyncContactService tell other code whether the loop is running.
 */
package com.cyrovio.cloudcontacts.service;

import android.text.TextUtils;
import android.util.Base64;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

/**
 * 自动同步
 *  
 */
class AutoSyncThread extends Thread {

	final AutoSyncContactService service;

	AutoSyncThread(AutoSyncContactService service, String suffix) {
		super(suffix);
		this.service = service;
	}

	@Override
	public void run() {
		try {
			AutoSyncContactService.isCheckRunning = true;

			while (!AutoSyncContactService.stopAutoSync) {
				boolean isAutoSync = service.prefs.getBooleanParam("KEY_IS_AUTO_SYNC", false);
				int autoSyncItem = service.prefs.getIntParam("KEY_AUTO_SYNC_FREQUENCE", 0);

				if (!isAutoSync) {
					AutoSyncContactService.stopAutoSync = true;
					AutoSyncContactService.isCheckRunning = false;
					break;
				}

				service.token = ContactsUtils.getToken(CloudContactsApplication.getInstance());
				service.accounts = new String(Base64.decode(service.prefs.getStringParam("SAVE_ACCOUNTS", "").getBytes(), Base64.DEFAULT));
				if (isAutoSync && !TextUtils.isEmpty(service.token) && !TextUtils.isEmpty(service.accounts)
						&& HttpUtil.isNetworkAvailable(CloudContactsApplication.getInstance())) {
					if (service.prefs.getBooleanParam("KEY_IS_NEED_TODO_FIRST_BACKUP", false)) {
						// 555 + 1 is 556, the code AutoSyncHandler routes to startFirstBackup.
						// While the first-backup flag stays set, no interval checkup runs.
						service.backupStateHandler.sendEmptyMessage(555 + 1);
					} else {
						long startTime = service.prefs.getLongParam("contact_check_time_key", -1L);
						long currentTime = System.currentTimeMillis();						
						// For example, with a 60000 ms interval, a last check at 100000 and now at
						// 170000, the 70000 ms gap triggers a checkup. The -1 default for an
						// unsaved time always gives a large enough gap.
						if ((currentTime - startTime) >= service.intervals[autoSyncItem]) {
							service.checkWifiAndCheckup();
						}
					}
				}

				Thread.sleep(service.intervals[autoSyncItem]);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			// Clearing stopAutoSync here lets a later thread loop again, even after the
			// disabled-preference exit set it.
			AutoSyncContactService.stopAutoSync = false;
			AutoSyncContactService.isCheckRunning = false;
		}
	}
}
