/*
 * Click handler that starts the invite activity's invite task; all the work happens in that
 * method.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

class InviteClickListener implements View.OnClickListener {

	final MultipartCallInviteActivity activity;

	InviteClickListener(MultipartCallInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.executeInviteTask();
	}
}
