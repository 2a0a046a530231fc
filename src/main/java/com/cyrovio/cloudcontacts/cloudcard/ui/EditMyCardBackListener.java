/*
 * Routes a click on the view to the activity's onBackPressed, so the click behaves the same as the
 * back key.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.view.View;

class EditMyCardBackListener implements android.view.View.OnClickListener {
	final EditMyCardActivity activity;
	EditMyCardBackListener(EditMyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
