/*
 * When the update dialog is confirmed, builds a BackupServiceConnection from the result's download
 * URL, version code and version name, and stores it on the activity. It then starts
 * DownloadService and binds to it with that connection. onComplete does nothing, and the confirm
 * text argument is not used.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.content.Intent;

import com.cyrovio.cloudcontacts.dialog.InputListener;
import com.cyrovio.cloudcontacts.model.UpAppResult;
import com.cyrovio.cloudcontacts.service.BackupServiceConnection;
import com.cyrovio.cloudcontacts.service.DownloadService;

/**
 * On input from the updating dialog, start download service. <br/>
 */
class UpdateDownloadListener implements InputListener {

	final SettingActivity activity;
	final UpAppResult result;

	UpdateDownloadListener(SettingActivity activity, UpAppResult result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void onComplete() {

	}

	@Override
	public void onConfirm(String newGroupName) {
		activity.serviceConnection = new BackupServiceConnection(
				result.getDownUrl(), result.getVersionCode(),
				result.getVersionName());
		Intent intent = new Intent(activity, DownloadService.class);
		activity.startService(intent);
		activity.bindService(intent, activity.serviceConnection,
				Context.BIND_AUTO_CREATE);
	}
}
