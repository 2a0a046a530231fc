/*
 * Runs the list activity's fetchRecords in the background and hands the result back to the
 * activity, which owns the paging.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Context;

import com.cyrovio.cloudcontacts.relative.model.ApplyRecordItem;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

import java.util.List;

/** Loads the apply record list's current page; an empty first page shows the empty view. */
class ApplyRecordRefreshTask extends ProgressDialogTask<Object, List<ApplyRecordItem>> {
    protected final ApplyRecordListActivity activity;

    ApplyRecordRefreshTask(Context context, ApplyRecordListActivity activity, boolean showDialog, String message) {
        super(context, showDialog, message);
        this.activity = activity;
    }

    @Override
    protected List<ApplyRecordItem> doInBackground(Object... params) {
        return activity.fetchRecords();
    }

    @Override
    protected void onPostExecute(List<ApplyRecordItem> records) {
        super.onPostExecute(records);
        // A null answer on page 1 shows the empty view; on later pages, or with records,
        // showRecords receives the list as is, null included.
        if (records == null && activity.pageIndex == 1) {
            activity.showEmptyView();
        } else {
            activity.showRecords(records);
        }
        // Called in both cases, so the load always ends.
        activity.onLoadFinished();
    }
}
