/*
 * Pop menu handler for a long-pressed call log: any item position opens the delete dialog for the
 * activity's selectedId.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.widget.PopMenu.OnPopMenuItemClickListener;

class CallLogLongClickListener implements OnPopMenuItemClickListener{

	CallLogLongClickListener(CallLogDetailActivity activity) {
		this.activity = activity;
	}
	final CallLogDetailActivity activity;
	
	@Override
	public void onPopMenuItemClick(int position) {
		activity.showDeleteDialog(activity.selectedId);
	}
}
