/*
 * Dialog button listener that finishes the capture activity; the expired-account dialog uses it
 * for its exit choice.
 */
package com.cyrovio.cloudcontacts.utils.zxing.activity;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	final CaptureActivity activity;

	ExitClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
