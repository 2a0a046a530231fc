/*
 * Handles the dialog for sending the current card: confirming queues a CardRequestThread on the
 * activity's executor, and completing dismisses the dialog.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.InputListener;

class CardDialogListener implements InputListener {

	final MyCardDetailActivity activity;
	final InputDialog dialog;

	CardDialogListener(MyCardDetailActivity activity, InputDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onComplete() {
		dialog.dismiss();
	}

	@Override
	public void onConfirm(String value) {
		// The entered value is not used, and the executor runs this Thread as a plain Runnable, so
		// start() is never called on it.
		CardRequestThread thread = new CardRequestThread(activity);
		activity.executor.execute(thread);
	}

}
