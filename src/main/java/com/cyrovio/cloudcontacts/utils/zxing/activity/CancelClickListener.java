/*
 * Positive-button listener for the login help dialog; it only cancels the dialog, and the stored
 * activity is never read.
 */
package com.cyrovio.cloudcontacts.utils.zxing.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final CaptureActivity activity;

	CancelClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
