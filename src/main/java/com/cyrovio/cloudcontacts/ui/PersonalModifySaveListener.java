/*
 * Save button for PersonalModifyActivity. It reads the edited value for the current infoKey and
 * returns it to the caller as "infoKey" and "infoValue" extras with RESULT_OK, then closes. A mail
 * value must pass CommonUtils.isEmail; otherwise a toast appears and the screen stays open.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.api2.ContactField;

class PersonalModifySaveListener implements View.OnClickListener {

	final PersonalModifyActivity activity;

	PersonalModifySaveListener(PersonalModifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("infoKey", activity.infoKey);
		// Any key other than SET_MAIL or SET_SIGNATURE returns an empty value.
		String infoValue = "";
		if (ContactField.SET_MAIL == activity.infoKey) {
			// The value is trimmed before validation, so surrounding spaces do not fail the mail
			// check.
			infoValue = activity.mailInput.getText().toString().trim();
			boolean result = CommonUtils.isEmail(infoValue);
			if (!result) {
				// 邮箱不合法
				Toast.makeText(activity.getActivity(),
						R.string.mail_valid_illegal, Toast.LENGTH_LONG)
						.show();
				return;
			}
		} else if (ContactField.SET_SIGNATURE == activity.infoKey) {
			infoValue = activity.signatureInput.getText().toString().trim();
		}
		intent.putExtra("infoValue", infoValue);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
