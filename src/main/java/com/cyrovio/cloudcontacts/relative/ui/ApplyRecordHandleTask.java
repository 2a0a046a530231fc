/*
 * Agrees (act 1) to one row's record from the list, with fid null and type 0 so the record id
 * alone selects it. On success the background step also stores the row's local contact via
 * ApplyRecordCache, and the UI step marks the row agreed, asks the list handler to redraw and
 * broadcasts that the unread count changed; a failure only shows a toast.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.response.BaseResponse;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.relative.ApplyRecordApi;
import com.cyrovio.cloudcontacts.relative.cache.ApplyRecordCache;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordItem;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.AppUtils;

/** Agrees to an apply record from the list's swipe menu and marks the row agreed. */
class ApplyRecordHandleTask extends ProgressDialogTask<Object, BaseResponse> {
    private final ApplyRecordListActivity activity;
    private final ApplyRecordItem record;

    ApplyRecordHandleTask(Context context, ApplyRecordListActivity activity, ApplyRecordItem record, int position) {
        super(context, true);
        this.activity = activity;
        this.record = record;
    }

    @Override
    protected BaseResponse doInBackground(Object... params) {
        BaseResponse response = ApplyRecordApi.handleRecord(activity.account, AppUtils.getUserId(activity),
                record.getId(), null, 0, 1);
        if (response != null && response.getResult() == 0) {
            // The row keeps -1 when no local contact holds its phone.
            record.setRawContactId(ApplyRecordCache.getInstance(activity).putLocalContact(record.getId(),
                    record.getPhone()));
        }
        return response;
    }

    @Override
    protected void onPostExecute(BaseResponse response) {
        super.onPostExecute(response);
        if (response == null || response.getResult() != 0) {
            Toast.makeText(activity, R.string.handle_apply_failed, Toast.LENGTH_LONG).show();
            return;
        }
        // handleResult 1 overrides the record's status in getItemState, so the row shows as agreed
        // without reloading the list.
        record.setHandleResult(1);
        activity.handler.sendEmptyMessage(ApplyRecordListActivity.APPLY_RECORD_REFRESH);
        activity.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.unread.apply.record"));
    }
}
