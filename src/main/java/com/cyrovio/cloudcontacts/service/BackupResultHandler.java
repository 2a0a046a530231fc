/*
 * Handles message 69640 from a first backup. It acts only on a BackupStatusResponse whose result
 * code is 0: it clears the first-backup flag, raises the stored contact version, stamps the check
 * time and broadcasts a contact-list update.
 */
package com.cyrovio.cloudcontacts.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com._21cn.cloudcontact.sdk.response.BackupStatusResponse;

/**
 * 处理firstbackup的结果。
 *
 */
class BackupResultHandler extends Handler {

	BackupResultHandler(AutoSyncContactService service) {
		this.service = service;
	}

	private final AutoSyncContactService service;

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 69640 && msg.obj != null) {
			BackupStatusResponse status = null;
			// A payload of any other type leaves status null, so the message is ignored.
			if (msg.obj instanceof BackupStatusResponse) {
				status = (BackupStatusResponse) msg.obj;
			}
			if (status != null && status.getResultCode() == 0) {
				
				service.prefs.saveBooleanParam(
						"KEY_IS_NEED_TODO_FIRST_BACKUP", false);

				long contactVersion = service.prefs.getLongParam(
						"key_last_contact_version", -1L);

				// For example, stored -1 and response 5 saves 5, while stored 5 and response 3
				// keeps 5, so the stored version never drops.
				if (status.getContactVersion() > contactVersion) {
					// 同步成功后，更新contactversion
					service.prefs.saveLongParam("key_last_contact_version", status.getContactVersion());
				}

				// AutoSyncThread measures its interval from this time, so the next checkup waits a
				// full interval after the backup.
				service.prefs.saveLongParam(
						"contact_check_time_key",
						System.currentTimeMillis());

				// 发送消息使界面刷新
				service.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.contact"));
			}
		}
	}
}
