/*
 * Fetches the latest version info through the main activity in a background progress-dialog task.
 * If the result reports an update, the update dialog is shown. Otherwise backup opens when
 * needToTurn is set, and in every other case nothing more happens.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;

import com.cyrovio.cloudcontacts.model.UpAppResult;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

class UpdateCheckTask extends ProgressDialogTask<Object, UpAppResult> {
    final MainFragmentActivity activity;

    UpdateCheckTask(MainFragmentActivity activity,Context context, boolean showLoading) {
        super(context, showLoading);
        this.activity = activity;
    }

    protected UpAppResult fetchUpdateInfo(Object... params) {
        return activity.fetchLatestVersion();
    }

    @Override
    protected UpAppResult doInBackground(Object[] params) {
        return fetchUpdateInfo(params);
    }

    @Override
    protected void onPostExecute(UpAppResult upAppResult) {
        onUpdateInfo(upAppResult);
    }

    protected void onUpdateInfo(UpAppResult appResult) {
        super.onPostExecute(appResult);
        // A null result stops here, after the base class has finished its post-execute work.
        if (activity == null || appResult == null) return;
        if (appResult.getHasUpdate()) {
            activity.showUpdateDialog(appResult);
        } else if (activity.needToTurn) {
            activity.openBackup();
        }
    }
}
