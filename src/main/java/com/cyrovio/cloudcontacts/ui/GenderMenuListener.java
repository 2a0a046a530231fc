/*
 * Maps a tapped gender menu position to its label and stored value. The label is shown at once,
 * and the value is sent to modifyInfo as a GENDER update.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.api2.ContactField;
import com.cyrovio.cloudcontacts.widget.PopMenu;

class GenderMenuListener implements PopMenu.OnPopMenuItemClickListener {

	final PersonalInfoSettingActivity activity;

	GenderMenuListener(PersonalInfoSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPopMenuItemClick(int position) {
		// position indexes both genderValues and genderLabels, so the two arrays must share order
		// and length.
		final String website = activity.genderValues[position];
		activity.genderView.setText(activity.genderLabels[position]);
		activity.modifyInfo(ContactField.GENDER, website);
	}
}
