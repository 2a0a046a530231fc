package com.cyrovio.cloudcontacts.utils.zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.View;

import cn.sharp.android.ncr.ocr.OCREngine;
import cn.sharp.android.ncr.ocr.OCRItems;

/**
 * Takes the card photo: keeps it, shows it as the back button's image and the recognizing popup and
 * progress, then has the OCR engine read it off the UI thread; the result goes to the OCR
 * handler (what 0 with the items, 1000 when nothing was recognised).
 */
class CardPictureCallback implements Camera.PictureCallback {

	final CaptureActivity activity;

	CardPictureCallback(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(final byte[] data, Camera camera) {
		activity.imageData = data;
		activity.progressView.setVisibility(View.VISIBLE);
		activity.viewfinderView.setPopupVisible(true);
		Bitmap picture = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		if (picture != null) {
			activity.previewBitmap = Bitmap.createScaledBitmap(picture, 96, 96, true);
			activity.statusHandler.sendEmptyMessage(2);
		}
		activity.statusHandler.sendEmptyMessage(3);
		new Thread("card-ocr") {
			@Override
			public void run() {
				OCRItems items = OCREngine.recognize(data);
				if (items != null) {
					activity.ocrHandler.obtainMessage(0, items).sendToTarget();
				} else {
					activity.ocrHandler.sendEmptyMessage(1000);
				}
			}
		}.start();
	}
}
