/*
 * Handler that shows the business card save result. Message 2134, the what value SaveBizCardTask
 * sends after a successful update, opens a toast dialog; closing that dialog triggers
 * BizCardUploadDismissListener, which broadcasts, sets the result and finishes the activity.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;

import java.lang.ref.WeakReference;

class BizCardUploader extends Handler {
	
	final BizCardEditActivity activity;
	
	private WeakReference<BizCardEditActivity> activityRef;
	
	public BizCardUploader(BizCardEditActivity activity, BizCardEditActivity host) {
		this.activity = activity;
		activityRef = new WeakReference<BizCardEditActivity>(host);
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);

		// Messages are dropped when no weak reference exists or when its host has been collected.
		if (this.activityRef == null) return;

		if (this.activityRef.get() == null) return;
		
		switch (msg.what) {
		case 2134: {
			// 显示结果
			activity.resultDialog = null;
			activity.resultDialog = new ToastDialog(activity.getActivity(), activity
					.getString(R.string.upodate_bizcard_success_tip));
			activity.resultDialog.show();
			activity.resultDialog.setOnDismissListener(new BizCardUploadDismissListener(this));
			break;
		}
		default:
			break;
		}
	}
}
