/*
 * doInBackground makes the card request off the main thread; onPostExecute runs the base class's
 * handling first and then updates FriendListActivity. On success the preference and the activity's
 * cloudCardStatus are both set before the friend list and unread count start loading, so those
 * loads see status 1.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Context;

import com._21cn.cloudcontact.sdk.util.PreferenceStore;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

/**
 * Asks the card server for the user's own cloud card: with one, the status becomes 1 (kept as
 * CHECK_CLOUD_CARD) and the friend list loads; without, the enroll guide shows.
 */
class LoadCloudCardStatusTask extends ProgressDialogTask<Object, CloudCardDetail> {
    private final FriendListActivity activity;

    LoadCloudCardStatusTask(Context context, FriendListActivity activity, boolean showDialog, String message) {
        super(context, showDialog, message);
        this.activity = activity;
    }

    @Override
    protected CloudCardDetail doInBackground(Object... params) {
        return CloudCardApi.getPersonCardInfo(activity, 0, 1, null, null, null);
    }

    @Override
    protected void onPostExecute(CloudCardDetail card) {
        super.onPostExecute(card);
        // A null result and any non-zero result code both lead to the empty state.
        if (card != null && card.getResultCode() == 0) {
            // Kept in preferences so the status survives beyond this activity; the field covers
            // the current screen.
            new PreferenceStore(activity).putInt("CHECK_CLOUD_CARD", 1);
            activity.cloudCardStatus = 1;
            activity.loadFriendList(true);
            activity.loadUnreadCount();
        } else {
            activity.showEmptyState();
        }
    }
}
