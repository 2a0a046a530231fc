/*
 * When the recognition-success dialog is dismissed, opens the business-card edit screen with the
 * OCR items converted to an app contact and edit type 0, then finishes the capture activity.
 */
package com.cyrovio.cloudcontacts.utils.zxing.activity;

import android.content.DialogInterface;
import android.content.Intent;

import cn.sharp.android.ncr.ocr.OCRItems;

import com.cyrovio.cloudcontacts.ui.BizCardEditActivity;
import com.cyrovio.cloudcontacts.util.OcrResultConverter;

class BizCardEditLauncher implements DialogInterface.OnDismissListener {
	final OcrResultHandler handler;
	final OCRItems items;
	
	BizCardEditLauncher(OcrResultHandler handler, OCRItems result) {
		this.handler = handler;
		items = result;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		Intent intent = new Intent();
		// 跳到编辑界面
		intent.setClass(handler.activity, BizCardEditActivity.class);
		intent.putExtra(
				"bizcard_info",
				OcrResultConverter.toAppContact(items));
		intent.putExtra(
				"bizcard_edit_type",
				0);
		handler.activity.startActivity(intent);
		// Finishing removes the capture screen from the back stack, so backing out of the edit
		// screen does not return to the camera.
		handler.activity.finish();
	}
}
