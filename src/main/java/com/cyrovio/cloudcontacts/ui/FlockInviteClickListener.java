package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;

/**
 * The invite screen's right button: shows how members join a flock.
 */
class FlockInviteClickListener implements View.OnClickListener {

	final FlockInviteActivity activity;

	FlockInviteClickListener(FlockInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.contactLoader = new ToastDialog(activity, activity.getString(R.string.how_to_flock_tip));
		activity.contactLoader.show();
	}
}
