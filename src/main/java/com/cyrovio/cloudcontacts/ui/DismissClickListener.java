/*
 * Click handler that closes the pop-up window it was built with; the activity reference is kept
 * but not read on click.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.PopupWindow;

class DismissClickListener implements View.OnClickListener {

	final MultipartCallMainActivity activity;
	final PopupWindow window;

	DismissClickListener(MultipartCallMainActivity activity, PopupWindow window) {
		this.activity = activity;
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		window.dismiss();
	}
}
