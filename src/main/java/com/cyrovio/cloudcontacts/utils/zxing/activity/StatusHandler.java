/*
 * Main-thread Handler for card-mode status messages: 2 sets previewBitmap as the back button's
 * background, 3 shows a recognising toast and 1 shows the expired-account dialog. Other codes are
 * ignored.
 */
package com.cyrovio.cloudcontacts.utils.zxing.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class StatusHandler extends Handler {

	final CaptureActivity activity;

	StatusHandler(CaptureActivity activity) {
		super();
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 2:
			activity.backButton.setBackground(new BitmapDrawable(
					activity.previewBitmap));
			break;
		case 3:
			Toast.makeText(activity, "正在识别图片...", Toast.LENGTH_LONG).show();
			break;
		
		case 1:
			activity.showExpiredDialog();
			break;
		}
	}
}
