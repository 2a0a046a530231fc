/*
 * Shows the activity's pop menu on a click, anchored to the window's decor view at the bottom with
 * no offset.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.view.Gravity;
import android.view.View;

class PopupShowListener implements View.OnClickListener {
	final CloudCardListActivity activity;

	PopupShowListener(CloudCardListActivity activity) {
		this.activity = activity;
	}


	@Override
    public void onClick(View v) {
        activity.popMenu.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
