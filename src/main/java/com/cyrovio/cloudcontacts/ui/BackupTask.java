/*
 * Runs as a ProgressDialogTask. doInBackground calls fetchCallLogCount off the main thread, and
 * onPostExecute passes the returned count to showRemoteCount, which hands it to the owning
 * AddressBookBackupActivity through updateOtherProgress. The task reads the token, the user name
 * and the running flag from that activity, so it needs the activity it was built with to still be
 * usable.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;

import com._21cn.cloudcontact.sdk.calllog.CallLogSync;
import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * Reads the call log count from the server and shows it as the remote count.
 */
class BackupTask extends ProgressDialogTask {

    final AddressBookBackupActivity activity;

    BackupTask(AddressBookBackupActivity activity, Context context, boolean showDialog) {
        super(context, showDialog);
        this.activity = activity;
    }

    protected Integer fetchCallLogCount(Object... args) {
        int result = 0;

        // The activity's running flag is cleared before the request is made, so it already reads
        // false while the count is still being fetched.
        activity.setTaskRunning(false);

        try {
            // A cancellation, I/O or SDK exception is printed and then swallowed, which leaves
            // result at 0. A failed request therefore shows up as a remote count of 0.
            result = CallLogSync.getCallLogCount("1008", ContactsUtils.getToken(activity), activity.personalInfo.getUserName(),
                    1, null, new RequestOptions());
        } catch (CancellationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ContactException e) {
            e.printStackTrace();
        }

        return result;
    }

    protected void showRemoteCount(Integer result) {
        super.onPostExecute(result);
        activity.updateOtherProgress(result);
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return fetchCallLogCount(args);
    }

    @Override
    protected void onPostExecute(Object result) {
        showRemoteCount((Integer) result);
    }
}
