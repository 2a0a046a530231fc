/*
 * Checks for a newer app version in the background behind a progress dialog and reports the
 * outcome on the settings screen. fetchUpdateInfo returns null when there is no activity.
 * showUpdateResult shows a failure toast for null, the update dialog when getHasUpdate is true,
 * and a newest-version toast dialog otherwise.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.model.UpAppResult;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

class UpdateCheckTask2 extends ProgressDialogTask {

	final SettingActivity activity;

	UpdateCheckTask2(SettingActivity activity, Context context,
			boolean cancelable, String message) {
		super(context, cancelable, message);
		this.activity = activity;
	}

	protected UpAppResult fetchUpdateInfo(Object... parameters) {

		return activity.getActivity() == null ? null : activity
				.fetchLatestVersion();
	}

	protected void showUpdateResult(UpAppResult result) {
		// The base task's post-execute step runs first, before the activity check, so it happens
		// even when nothing is shown.
		super.onPostExecute(result);

		// A detached fragment has no context to show anything on; a null result is shown as a
		// failed check.
		if (activity.getActivity() == null) {
			return;
		}
		if (result == null) {
			Toast.makeText(activity.getActivity(), R.string.update_check_failed,
					Toast.LENGTH_LONG).show();
		} else {
			if (result.getHasUpdate()) {
				activity.showUpdateDialog(result);
			} else {
				new ToastDialog(activity.getActivity(),
						activity.getString(R.string.tip_version_is_newest))
						.show();
			}
		}
	}

	@Override
	protected Object doInBackground(Object... parameters) {
		return fetchUpdateInfo(parameters);
	}

	@Override
	protected void onPostExecute(Object result) {
		showUpdateResult((UpAppResult) result);
	}

}
