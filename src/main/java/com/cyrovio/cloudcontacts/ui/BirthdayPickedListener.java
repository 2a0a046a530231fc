/*
 * Sends the date chosen in the birthday picker to the activity as a SET_BIRTHDAY update.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.api2.ContactField;
import com.cyrovio.cloudcontacts.dialog.DateSetListener;

import net.simonvt.widget.DatePicker;

class BirthdayPickedListener implements DateSetListener {

	final PersonalInfoSettingActivity activity;

	BirthdayPickedListener(PersonalInfoSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// month is zero-based, so 1990, 0, 5 becomes "1990-1-5", with no zero padding.
		activity.modifyInfo(ContactField.SET_BIRTHDAY, year + "-" + (month + 1) + "-" + day);
	}
}
