/*
 * Asks ApplyRecordApi, off the main thread, for the relatives shared with one other user, then
 * writes them into the card activity's info and redraws it. The id that is looked up is fixed when
 * the task is built.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Context;

import com.cyrovio.cloudcontacts.relative.ApplyRecordApi;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordHolder;
import com.cyrovio.cloudcontacts.relative.model.RelativeRequest;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.AppUtils;

import java.util.List;

/** Loads the relatives the user shares with the relative of the card (the request's fid, else account). */
class LoadRelativeDetailTask extends ProgressDialogTask<Object, List<ApplyRecordHolder>> {
    private final RelativeCardDetailActivity activity;
    private final String fid;

    LoadRelativeDetailTask(Context context, RelativeCardDetailActivity activity, boolean showDialog, String account,
            RelativeRequest request) {
        super(context, showDialog);
        this.activity = activity;
        // Example: a request whose fid is "f1" queries "f1"; a null request or a null fid falls
        // back to the passed account.
        this.fid = request != null && request.getFid() != null ? request.getFid() : account;
    }

    @Override
    protected List<ApplyRecordHolder> doInBackground(Object... params) {
        return ApplyRecordApi.getMutualFriends(BaseDetailActivity.account(activity), AppUtils.getUserId(activity), fid);
    }

    @Override
    protected void onPostExecute(List<ApplyRecordHolder> mutual) {
        super.onPostExecute(mutual);
        // If info was never loaded the list is dropped, since showInfo would return early anyway.
        if (activity.info != null) {
            activity.info.setMutualInfo(mutual);
            activity.showInfo();
        }
    }
}
