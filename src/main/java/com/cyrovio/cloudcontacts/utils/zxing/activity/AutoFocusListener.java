/*
 * Autofocus callback used for tap-to-focus in card mode; it only prints whether focusing succeeded
 * and changes no camera state.
 */
package com.cyrovio.cloudcontacts.utils.zxing.activity;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback {
	final CaptureActivity activity;

	AutoFocusListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		System.out.println("focus------------->" + success);
	}
}
