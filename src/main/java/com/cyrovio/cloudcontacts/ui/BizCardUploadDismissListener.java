/*
 * Runs after the upload success dialog closes: it broadcasts the business card list update action,
 * returns the edited card to the caller as an OK result, then finishes the editing activity.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class BizCardUploadDismissListener implements DialogInterface.OnDismissListener {
	final BizCardUploader uploader;
	
	BizCardUploadDismissListener(BizCardUploader uploader) {
		this.uploader = uploader;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		Intent intent = new Intent("com.cyrovio.cloudcontacts.action.update.bizcard_list");
		uploader.activity.sendBroadcast(intent);
		Intent dataIntent = new Intent();
		dataIntent.putExtra("bizcard_info", uploader.activity.bizCard);
		uploader.activity.setResult(Activity.RESULT_OK, dataIntent);
		uploader.activity.finish();
	}
}
