/*
 * Shows only a non-editable "downloading" dialog with a Cancel button. It keeps the file path,
 * temporary path and notification id from the Intent for DownloadCancelCallback.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Bundle;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.InputDialog;

public class DownloadToSelectedActivity extends BaseActivity {
	// 下载提示框
	private InputDialog progressDialog;
	// 文件路径
	String filePath;
	// 临时文件路径
	String tmpPath;
	// 通知id
	String notifyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before the dialog appears, so the cancel callback can already use
		// them.
		filePath = getIntent().getStringExtra("path");
		tmpPath = getIntent().getStringExtra("tmpPath");
		notifyId = getIntent().getStringExtra("notify_id");
		String title = getString(R.string.downloading);
		String italText = getString(R.string.button_cancel);
		progressDialog = new InputDialog(this, title, italText, false);
		progressDialog.setCallback(new DownloadCancelCallback(this));
		progressDialog.show();
	}
}
