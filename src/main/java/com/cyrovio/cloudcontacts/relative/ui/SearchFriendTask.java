/*
 * Runs the activity's queryFriends off the main thread, then replaces what resultList and the
 * adapter hold with the hits and switches between the empty layout and the list.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Context;
import android.view.View;

import com.cyrovio.cloudcontacts.relative.model.ApplyRecordHolder;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

import java.util.List;

/** Searches the relatives service and the local contacts for the keyword and shows the hits. */
class SearchFriendTask extends ProgressDialogTask<String, List<ApplyRecordHolder>> {
    private final SearchingFriendActivity activity;

    SearchFriendTask(Context context, SearchingFriendActivity activity, boolean showDialog) {
        super(context, showDialog);
        this.activity = activity;
    }

    @Override
    protected List<ApplyRecordHolder> doInBackground(String... params) {
        // Only params[0] is used, so execute must be given the keyword as its first argument.
        return activity.queryFriends(params[0]);
    }

    @Override
    protected void onPostExecute(List<ApplyRecordHolder> result) {
        super.onPostExecute(result);
        activity.refreshLayout.setRefreshing(false);
        // Both lists are cleared first, so each search replaces the old hits rather than adding to
        // them; with no hits the list is hidden and emptyLayout is shown.
        activity.resultList.clear();
        activity.adapter.clear();
        boolean empty = result == null || result.isEmpty();
        activity.emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        activity.refreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (!empty) {
            activity.resultList.addAll(result);
            activity.adapter.setState(0);
            activity.adapter.addData(result);
        }
    }
}
