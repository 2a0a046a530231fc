/*
 * Runs when the delete success dialog closes: it returns key_is_delete_contact set to true as an
 * OK result and finishes the edit activity held by the DiscardListener.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class DiscardDismissListener implements DialogInterface.OnDismissListener {
	final DiscardListener listener;
	DiscardDismissListener(DiscardListener l) {
		listener = l;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		Intent data = new Intent();
		data.putExtra("key_is_delete_contact", true);
		listener.activity.setResult(Activity.RESULT_OK, data);
		listener.activity.finish();
	}
}
