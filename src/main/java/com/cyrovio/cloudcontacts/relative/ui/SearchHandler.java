/*
 * Handles messages on the thread that created it; what 1352 makes the search adapter redraw from
 * its current data, and other codes are ignored.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/** Redraws the search results when a row changed (1352). */
class SearchHandler extends Handler {
    private final SearchingFriendActivity activity;

    SearchHandler(Context context, SearchingFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1352) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
