/*
 * Fetches the unread apply count in the background with the activity's account and user id, then
 * writes it into the friend list's header text.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Context;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.relative.ApplyRecordApi;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.AppUtils;

/** Shows the number of applies not yet seen in the friend list's header. */
class LoadUnreadCountTask extends ProgressDialogTask<Object, Integer> {
    private final FriendListActivity activity;

    LoadUnreadCountTask(Context context, FriendListActivity activity, boolean showDialog) {
        super(context, showDialog);
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return ApplyRecordApi.getUnreadCount(activity.account, AppUtils.getUserId(activity));
    }

    @Override
    protected void onPostExecute(Integer count) {
        super.onPostExecute(count);
        // A negative count leaves the header text unchanged; zero and above are formatted into
        // friend_apply_record_count.
        if (count >= 0) {
            activity.headerText.setText(activity.getString(R.string.friend_apply_record_count, count));
        }
    }
}
