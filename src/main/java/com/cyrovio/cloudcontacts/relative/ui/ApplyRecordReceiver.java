package com.cyrovio.cloudcontacts.relative.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Reloads the apply record list from its first page when a record changed elsewhere. */
class ApplyRecordReceiver extends BroadcastReceiver {
    private final ApplyRecordListActivity activity;

    ApplyRecordReceiver(ApplyRecordListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast it gets reloads the list; the intent's action is not looked at.
        activity.onRefresh();
    }
}
