/*
 * Handles message 69640 after a checkup. It always clears the backing-up and busy flags. When the
 * payload is a BackupStatusResponse with result code 10801, it starts another checkup through
 * checkWifiAndCheckup. Any other payload or code only clears the flags.
 */
package com.cyrovio.cloudcontacts.service;

import android.os.Handler;
import android.os.Message;

import com._21cn.cloudcontact.sdk.response.BackupStatusResponse;
import com.cyrovio.cloudcontacts.util.ThreadPools;

/**
 * 处理checkup的结果。
 *
 */
class SyncResultHandler extends Handler {

	SyncResultHandler(AutoSyncContactService service) {
		this.service = service;
	}

	private final AutoSyncContactService service;

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 69640) {
			ThreadPools.isBackingUp = false;
			service.isBusy = false;
			BackupStatusResponse status = null;
			if (msg.obj != null && msg.obj instanceof BackupStatusResponse) {
				status = (BackupStatusResponse) msg.obj;
			}
			if (status != null && status.getResultCode() == 10801) {
				// 当checkup获取的contactversion小于服务器端的contactversion时，进行sync
				service.checkWifiAndCheckup();
			}
		}
	}
}
