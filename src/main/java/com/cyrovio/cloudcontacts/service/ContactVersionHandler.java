/*
 * Handles message 69640 with a BackupStatusResponse whose result code is 0. When its contact
 * version is above the stored one, it saves the new version and sends two broadcasts: the
 * contact-list update and the local and remote count update. An equal or lower version changes
 * nothing.
 */
package com.cyrovio.cloudcontacts.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com._21cn.cloudcontact.sdk.response.BackupStatusResponse;
import com.cyrovio.cloudcontacts.CloudContactsApplication;

/**
 * 处理checkup的结果。
 *
 */
class ContactVersionHandler extends Handler {

	ContactVersionHandler(AutoSyncContactService service) {
		this.service = service;
	}

	private final AutoSyncContactService service;

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 69640) {
			if (msg.obj != null) {
				BackupStatusResponse status = (BackupStatusResponse) msg.obj;
				if (status != null && status.getResultCode() == 0) {
					long contactVersion = service.prefs.getLongParam(
							"key_last_contact_version", -1L);
					// For example, stored 4 and response 6 saves 6 and sends both broadcasts;
					// response 4 sends nothing.
					if (status.getContactVersion() > contactVersion) {
						service.prefs.saveLongParam("key_last_contact_version",
								status.getContactVersion());
						//如果版本变了，则同步次数也变了，需要通知刷新云机联系人列表
						CloudContactsApplication.getInstance().sendBroadcast(
								new Intent("com.cyrovio.cloudcontacts.action.update.contact"));
						CloudContactsApplication.getInstance().sendBroadcast(new Intent(
								"com.cyrovio.cloudcontacts.action.update.local.and.remote.count"));
					}
				}
			}
		}
	}
}
