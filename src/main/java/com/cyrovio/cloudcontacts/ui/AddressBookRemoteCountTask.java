/*
 * Runs the address book summary request off the main thread with the activity's access token and
 * user name, then shows the returned count and passes the whole response, null or not, to the
 * activity's error handling.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;

import com._21cn.cloudcontact.sdk.response.SummaryResponse;
import com._21cn.cloudcontact.sdk.sync.task.AddressBookSyncer;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

/**
 * Reads the address book summary on the server and shows its contact count; an error status goes
 * to the activity's error handling.
 */
class AddressBookRemoteCountTask extends ProgressDialogTask<Object, SummaryResponse> {
    final AddressBookBackupActivity activity;

    AddressBookRemoteCountTask(AddressBookBackupActivity activity, Context context, boolean showDialog) {
        super(context, showDialog);
        this.activity = activity;
    }

    @Override
    protected SummaryResponse doInBackground(Object... params) {
        // Clears the activity's running flag as soon as background work starts, before the request
        // is made.
        activity.setTaskRunning(false);
        return new AddressBookSyncer().fetchAddressBookSummary(activity, "1008", activity.accessToken,
                activity.personalInfo.getUserName(), -1, "", null, new RequestOptions());
    }

    @Override
    protected void onPostExecute(SummaryResponse response) {
        super.onPostExecute(response);
        // A null response shows 0; the long count is cast to int.
        activity.updateOtherProgress(response != null ? (int) response.getCount() : 0);
        // Called for every result, success included, so deciding what counts as an error is left
        // to the activity.
        activity.handleErrorResponse(response);
    }
}
