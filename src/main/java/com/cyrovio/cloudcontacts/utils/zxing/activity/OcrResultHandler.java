/*
 * Main-thread Handler for card recognition results. What 0 carries OCRItems in obj: it hides the
 * progress view and the popup, then shows a success dialog whose dismissal opens the edit screen.
 * What 1000 hides the same views and shows the retry dialog. Other codes are ignored.
 */
package com.cyrovio.cloudcontacts.utils.zxing.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sharp.android.ncr.ocr.OCRItems;

import com.cyrovio.cloudcontacts.dialog.ToastDialog;

class OcrResultHandler extends Handler {

	final CaptureActivity activity;

	OcrResultHandler(CaptureActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:// 识别成功
			activity.progressView.setVisibility(View.GONE);
			activity.viewfinderView.setPopupVisible(false);
			OCRItems result = (OCRItems) msg.obj;
			ToastDialog toastDialog = new ToastDialog(activity, "识别成功");
			toastDialog.show();
			toastDialog
					.setOnDismissListener(new BizCardEditLauncher(this, result));
			break;
		case 1000:// 识别失败
			activity.viewfinderView.setPopupVisible(false);
			activity.progressView.setVisibility(View.GONE);
			// 添加错误对话框
			activity.showRetryDialog();
			break;

		}
	}
}
