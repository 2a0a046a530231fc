/*
 * Fetches one page of friends off the main thread, using the activity's pageNo and PAGE_SIZE, then
 * hands the list back to the activity on the main thread. The activity owns the paging state, and
 * pageNo is read when the background step runs.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Context;

import com.cyrovio.cloudcontacts.relative.model.ApplyRecordHolder;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

import java.util.List;

/** Loads the friend list's current page; an empty first page shows the empty state. */
class LoadFriendListTask extends ProgressDialogTask<Object, List<ApplyRecordHolder>> {
    private final FriendListActivity activity;

    LoadFriendListTask(Context context, FriendListActivity activity, boolean showDialog, String message) {
        super(context, showDialog, message);
        this.activity = activity;
    }

    @Override
    protected List<ApplyRecordHolder> doInBackground(Object... params) {
        return activity.loadFriendPage(activity.pageNo, FriendListActivity.PAGE_SIZE);
    }

    @Override
    protected void onPostExecute(List<ApplyRecordHolder> result) {
        super.onPostExecute(result);
        // A null result on a later page falls through to showFriendList with null, so only page 1
        // switches to the empty state.
        if (result == null && activity.pageNo == 1) {
            activity.showEmptyState();
        } else {
            activity.showFriendList(result);
        }
        // Runs on both branches.
        activity.onUpdateFinished();
    }
}
