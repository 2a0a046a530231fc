/*
 * Input-dialog listener for PersonalInfoSettingActivity whose confirm and complete callbacks both
 * do nothing, so dialog input is ignored here.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.dialog.InputListener;

class PersonalInfoCallback implements InputListener {

	final PersonalInfoSettingActivity activity;

	PersonalInfoCallback(PersonalInfoSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(String completedText) {
	}

	@Override
	public void onComplete() {
	}
}
