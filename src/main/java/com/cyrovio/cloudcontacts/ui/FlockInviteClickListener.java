/*
 * Click listener that forwards any click, whatever the view, to
 * FlockInviteActivity.submitInvitations.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

/**
 * The invite screen's right button: sends the invitations to the selected contacts.
 */
class FlockInviteClickListener implements View.OnClickListener {

	final FlockInviteActivity activity;

	FlockInviteClickListener(FlockInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitInvitations();
	}
}
