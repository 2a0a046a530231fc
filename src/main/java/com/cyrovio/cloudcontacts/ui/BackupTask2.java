/*
 * Runs as a progress-dialog task in two steps. The background step clears the activity's running
 * flag and queries the server with the stored user name and token. The post-execute step lets the
 * base class finish before passing the count to the activity's progress display.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;

import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.provider.SmsSyncManager;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

/**
 * Despite its name, this task fetches the SMS count on the server and shows it as the remote count.
 */
class BackupTask2 extends ProgressDialogTask<Object, Integer> {
    final AddressBookBackupActivity activity;

    BackupTask2(AddressBookBackupActivity activity,Context context,boolean showLoading) {
        super(context,showLoading);
        this.activity = activity;
    }

    protected Integer fetchSmsCount(Object... params) {
        // The flag is cleared before the query starts, so it is already false while the request is
        // in flight.
        activity.setTaskRunning(false);
        int count = 0;
        try {
            count = SmsSyncManager.getInstance().getSmsLogCount(activity.personalInfo.getUserName(), null, "1008", ContactsUtils.getToken(activity), new RequestOptions());
        } catch (ContactException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    protected Integer doInBackground(Object[] params) {
        return fetchSmsCount(params);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        showRemoteCount(integer);
    }

    protected void showRemoteCount(Integer code) {
        super.onPostExecute(code);
        activity.updateOtherProgress(code);
    }
}
