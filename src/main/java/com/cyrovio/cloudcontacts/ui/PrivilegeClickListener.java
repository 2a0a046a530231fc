package com.cyrovio.cloudcontacts.ui;

import android.os.Bundle;
import android.view.View;

/**
 * Opens the receive log screen with the current privilege as a serializable extra.
 */
class PrivilegeClickListener implements View.OnClickListener {

	final MultipartCallMainActivity activity;

	PrivilegeClickListener(MultipartCallMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Bundle data = new Bundle();
		// The privilege object must be Serializable for putSerializable.
		data.putSerializable("key_multipartcall_privilege",
				activity.privilege);
		activity.openReceiveLog(data);
	}
}
