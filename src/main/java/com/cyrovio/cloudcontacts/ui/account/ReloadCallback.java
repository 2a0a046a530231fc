package com.cyrovio.cloudcontacts.ui.account;

import com.cyrovio.cloudcontacts.dialog.InputListener;

/**
 *         监听弹出提示对话框后对用户操作的反应
 */
class ReloadCallback implements InputListener {

	/**
	 * Confirming the dialog rechecks the sync state.
	 */
	final ContactListFragment fragment;

	ReloadCallback(ContactListFragment ctx) {
		fragment = ctx;
	}

	@Override
	public void onConfirm(String extra) {
		fragment.checkSyncState();
	}

	@Override
	public void onComplete() {

	}

}
