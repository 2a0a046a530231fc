package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

/**
 * Opened when an update download is complete (or was already on the card): clears the download's
 * notification and hands the APK to the system installer.
 */
public class DownloadToInstallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String notifyId = getIntent().getStringExtra("notifyId");
		String apkPath = getIntent().getStringExtra("apkPath");
		// The id is parsed only when it is a non-empty run of digits.
		if (!TextUtils.isEmpty(notifyId) && TextUtils.isDigitsOnly(notifyId)) {
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Integer.parseInt(notifyId));
		}
		// A missing or deleted file skips the installer. The screen closes either way.
		if (!TextUtils.isEmpty(apkPath) && new File(apkPath).exists()) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
			// The installer runs in its own task, because this activity finishes right after.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		}
		// This screen has no UI and finishes at once.
		finish();
	}
}
