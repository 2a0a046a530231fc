/*
 * Autofocus callback started after each card-preview surface change; a successful focus reapplies
 * the activity's camera parameters through configCamera and then cancels autofocus, while a failed
 * focus does nothing.
 */
package com.cyrovio.cloudcontacts.utils.zxing.activity;

import android.hardware.Camera;

class AutoFocusRetryCallback implements
		Camera.AutoFocusCallback {
	final PreviewSurfaceCallback callback;

	AutoFocusRetryCallback(PreviewSurfaceCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (success) {
			callback.activity.configCamera();
			camera.cancelAutoFocus();
		}
	}
}
