package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Intent;

import com.cyrovio.cloudcontacts.relative.model.ApplyRecord;

/** Loads the record again after it was handled and tells the list and the unread count. */
class ApplyRecordDetailRefreshTask extends ApplyRecordDetailApplyTask {

    ApplyRecordDetailRefreshTask(ApplyRecordDetailActivity activity) {
        // Needs applyRecord set. No dialog here because the handle task already showed one.
        super(activity, activity, false, activity.applyRecord.getId(), activity.fid);
    }

    @Override
    protected void onPostExecute(ApplyRecord record) {
        super.onPostExecute(record);
        // Sent even when the reload failed, so the list and the unread count follow the handled
        // record.
        activity.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.apply.record.list"));
        activity.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.unread.apply.record"));
    }
}
