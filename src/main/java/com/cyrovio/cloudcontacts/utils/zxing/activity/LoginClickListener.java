/*
 * Login choice of the expired-account dialog; it only finishes the capture activity, exactly like
 * the exit choice.
 */
package com.cyrovio.cloudcontacts.utils.zxing.activity;

import android.content.DialogInterface;

class LoginClickListener implements DialogInterface.OnClickListener {
	final CaptureActivity activity;

	LoginClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
