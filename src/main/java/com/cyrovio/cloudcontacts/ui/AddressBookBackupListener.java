/*
 * Implements InputListener for the address-book backup screen and keeps that screen in a field set
 * once by the constructor.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.dialog.InputListener;

/**
 * 通讯录备份监听器
 *
 */
class AddressBookBackupListener implements InputListener {
	
	final AddressBookBackupActivity activity;

	/**
	 * 创建通讯录备份监听器
	 * @param activity 通讯录备份界面
	 */
	AddressBookBackupListener(AddressBookBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(String input) {
	}

	@Override
	public void onComplete() {
	}

}
