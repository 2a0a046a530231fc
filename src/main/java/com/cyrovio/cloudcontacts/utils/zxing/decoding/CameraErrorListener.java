package com.cyrovio.cloudcontacts.utils.zxing.decoding;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Camera error dialog: confirming or cancelling it closes the capture screen.
 */
public final class CameraErrorListener implements DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {

	private final Activity activity;

	public CameraErrorListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
