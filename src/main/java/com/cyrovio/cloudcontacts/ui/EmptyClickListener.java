/*
 * Click handler that accepts clicks and does nothing with them.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

	final MessageListActivity activity;

	EmptyClickListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
