/*
 * Handles backup results posted to the settings screen on the main thread. It acts only on code
 * 69640 carrying a BackupStatusResponse with result code 0. In that case it clears the
 * first-backup flag, raises the stored contact version if the server's is newer, and broadcasts a
 * contact update.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com._21cn.cloudcontact.sdk.response.BackupStatusResponse;

/**
 * Process the result of the backup operation. <br />
 */
class BackupResultHandler extends Handler {

	final SettingActivity activity;

	BackupResultHandler(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 69640:
			if (null != msg.obj && msg.obj instanceof BackupStatusResponse) {
				BackupStatusResponse response = (BackupStatusResponse) msg.obj;
				if (0 == response.getResultCode()) {
					activity.needTodoFirstBackup = false;
					activity.preferences.saveBooleanParam(
							"KEY_IS_NEED_TODO_FIRST_BACKUP",
							activity.needTodoFirstBackup);
					long version = activity.preferences.getLongParam(
							"key_last_contact_version", -1L);
					// The stored version only moves forward. With nothing saved, the default -1
					// lets any non-negative server version through: for example, 5 > -1 saves 5.
					if (response.getVersion() > version) {
						activity.preferences
								.saveLongParam("key_last_contact_version",
										response.getVersion());
					}
					// 完成第一次备份
					Intent intent = new Intent(
							"com.cyrovio.cloudcontacts.action.update.contact");
					activity.sendBroadcast(intent);
				}
			}
			break;
		}

	}

}
