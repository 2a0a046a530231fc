/*
 * Click handler for the menu footer that makes the adapter's activity show its main view.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.view.View;

class FooterClickListener implements View.OnClickListener {
	final MainMenuAdapter adapter;

	FooterClickListener(MainMenuAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// Reaches the activity through the adapter's package-private field.
		adapter.activity.showMainView();
	}
}
