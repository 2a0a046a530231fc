/*
 * Receives messages on the thread that created it and, for what 1265 only, makes the friend list's
 * adapter redraw its rows from the data it already holds.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/** Redraws the friend list when a row changed (1265). */
class FriendListHandler extends Handler {
    private final FriendListActivity activity;

    FriendListHandler(Context context, FriendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive before the adapter exists are dropped.
        if (msg.what == 1265 && activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
