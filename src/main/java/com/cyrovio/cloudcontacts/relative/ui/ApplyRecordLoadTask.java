/*
 * Acts on every record of one applicant through handleRecord with a null record id, then reuses
 * the parent's page load. The constructor sets the list's pageIndex to 1 so the reload starts at
 * the first page, and the unread count update is broadcast afterwards.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Context;
import android.content.Intent;

import com.cyrovio.cloudcontacts.relative.ApplyRecordApi;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordItem;
import com.cyrovio.cloudcontacts.util.AppUtils;

import java.util.List;

/**
 * Acts (2 reject, 3 delete) on the records of the applicant userId of the given type, then
 * loads the list again from its first page.
 */
class ApplyRecordLoadTask extends ApplyRecordRefreshTask {
    private final String userId;
    private final int who;
    private final int act;

    ApplyRecordLoadTask(Context context, ApplyRecordListActivity activity, String userId, int who, int act) {
        super(context, activity, false, null);
        this.userId = userId;
        this.who = who;
        this.act = act;
        activity.pageIndex = 1;
    }

    @Override
    protected List<ApplyRecordItem> doInBackground(Object... params) {
        // The answer of handleRecord is not checked: the list is loaded again either way.
        ApplyRecordApi.handleRecord(activity.account, AppUtils.getUserId(activity), null, userId, who, act);
        return super.doInBackground(params);
    }

    @Override
    protected void onPostExecute(List<ApplyRecordItem> records) {
        super.onPostExecute(records);
        activity.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.unread.apply.record"));
    }
}
