/*
 * Handles the retry dialog's outcome: onComplete closes the QR driver and leaves through back.
 * onConfirm enables the buttons the shutter press disabled, reapplies the camera parameters and
 * restarts the card preview that takePicture stopped.
 */
package com.cyrovio.cloudcontacts.utils.zxing.activity;

import com.cyrovio.cloudcontacts.dialog.InputListener;
import com.cyrovio.cloudcontacts.utils.zxing.camera.CameraManager;

class ScanCallback implements InputListener {

	final CaptureActivity activity;

	ScanCallback(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
		CameraManager.getInstance().closeDriver();
		activity.onBackPressed();
	}

	@Override
	public void onConfirm(String filepath) {
		activity.shutterButton.setEnabled(true);
		activity.cardButton.setEnabled(true);
		activity.backButton.setEnabled(true);

		CameraManager.getInstance().closeDriver();
		activity.configCamera();
		activity.camera.startPreview();
	}

}
