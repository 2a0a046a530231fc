/*
 * Saves the contact being edited while a progress dialog shows. The submit button is disabled
 * during the background save, then the activity's result is set and the activity always finishes.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

class CloudCardSaveTask extends ProgressDialogTask<Object, Long> {

	final CloudCardContactDetailActivity activity;

	CloudCardSaveTask(CloudCardContactDetailActivity activity, Context context, boolean autoShow) {
		super(context, autoShow);
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.submitButton.setEnabled(false);
	}

	@Override
	protected Long doInBackground(Object... params) {
		// Updates the contact when a contactRecord is loaded and inserts a new one otherwise; a
		// positive return counts as success.
		return activity.contactRecord != null ? activity.updateContact() : activity.saveNewContact();
	}

	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);

		activity.submitButton.setEnabled(true);
		// requestType 12 returns code 2 with the extra updateCardSuccess, and any other type
		// returns code 3 with modifyCardSuccess; both carry the position and card info. A result
		// of 0 or less sets no result before finishing.
		if (result > 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("position", activity.position);
			bundle.putSerializable("CloudCardInfoItem", activity.cloudCardInfo);
			if (12 == activity.requestType) {
				intent.putExtra("updateCardSuccess", bundle);
				activity.setResult(2, intent);
			} else {
				intent.putExtra("modifyCardSuccess", bundle);
				activity.setResult(3, intent);
			}
		}
		activity.finish();
	}
}
