/*
 * Exit dialog handler: onComplete finishes the business card activity without saving, and
 * onConfirm starts its save task with a null argument.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.dialog.InputListener;

class ExitDialogListener implements InputListener {
	ExitDialogListener(BizCardEditActivity a) {
		activity = a;
	}
	final BizCardEditActivity activity;
	
	@Override
	public void onComplete() {
		activity.finish();
	}

	@Override
	public void onConfirm(String text) {
		activity.startSaveTask(null);
	}
}
