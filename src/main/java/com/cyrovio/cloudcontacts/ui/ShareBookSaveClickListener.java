/*
 * On a click, records the Sharebook_Save event with EventTracker and then starts the activity's
 * load task through startLoadTask.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyrovio.cloudcontacts.util.EventTracker;

/**
 * Save the shared book into cloud contacts. <br/>
 */
class ShareBookSaveClickListener implements OnClickListener {

	final ShareBookDetailActivity activity;

	ShareBookSaveClickListener(ShareBookDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EventTracker.trackEvent(activity.getActivity(), "Sharebook_Save",
				"key", "value");

		activity.startLoadTask();
	}

}
