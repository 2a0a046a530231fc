package com.cyrovio.cloudcontacts.relative.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Reloads the unread apply count when an apply record changed. */
class UnreadApplyReceiver extends BroadcastReceiver {
    private final FriendListActivity activity;

    UnreadApplyReceiver(FriendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read: any broadcast this receives reloads the count.
        activity.loadUnreadCount();
    }
}
