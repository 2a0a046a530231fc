package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;

import com.cyrovio.cloudcontacts.dialog.InputListener;

/**
 * Confirming the downloading dialog cancels the download: DownloadService's cancel receiver gets
 * the file paths and notification id; closing it just closes the screen.
 */
class DownloadCancelCallback implements InputListener {

	final DownloadToSelectedActivity activity;

	DownloadCancelCallback(DownloadToSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(String text) {
		Intent intent = new Intent("APP_DOWN_CANCEL");
		// setPackage limits delivery to this app's own receivers.
		intent.setPackage(activity.getPackageName());
		intent.putExtra("path", activity.filePath);
		intent.putExtra("tmpPath", activity.tmpPath);
		intent.putExtra("notify_id", activity.notifyId);
		activity.sendBroadcast(intent);
		activity.finish();
	}

	@Override
	public void onComplete() {
		activity.finish();
	}
}
