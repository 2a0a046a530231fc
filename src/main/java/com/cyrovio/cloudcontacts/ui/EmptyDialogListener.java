package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.dialog.InputListener;

/**
 * A dialog input listener that does nothing. <br />
 */
class EmptyDialogListener implements InputListener {

	/**
	 * Held only to match the other listeners; both callbacks are empty.
	 */
	final SettingActivity activity;

	EmptyDialogListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {

	}

	@Override
	public void onConfirm(String newGroupName) {

	}

}
