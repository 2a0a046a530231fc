/*
 * Handler the list's tasks post to; only an APPLY_RECORD_REFRESH message redraws the list adapter,
 * and any other what value is ignored.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/** Redraws the apply record list when a record was handled (APPLY_RECORD_REFRESH). */
class ApplyRecordHandler extends Handler {
    private final ApplyRecordListActivity activity;

    ApplyRecordHandler(Context context, ApplyRecordListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ApplyRecordListActivity.APPLY_RECORD_REFRESH) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
