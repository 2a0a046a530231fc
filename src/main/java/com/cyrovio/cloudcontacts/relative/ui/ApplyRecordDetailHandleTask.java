/*
 * Sends the agree or reject of the shown record through ApplyRecordApi.handleRecord, with fid null
 * and type 0, so only the record id selects it. After a successful agree the background step also
 * stores the applicant's local contact in ApplyRecordCache. On success the UI step hands the
 * result to the list screen as the activity result and reloads the record; a failed or refused
 * answer only shows a toast.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.response.BaseResponse;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.relative.ApplyRecordApi;
import com.cyrovio.cloudcontacts.relative.cache.ApplyRecordCache;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.AppUtils;

/**
 * Agrees (act 1) or rejects (act 2) the shown record; the result (position, act, the local
 * contact of an agreed applicant) goes back to the list, and the record is loaded again.
 */
class ApplyRecordDetailHandleTask extends ProgressDialogTask<Object, BaseResponse> {
    private final ApplyRecordDetailActivity activity;
    private final String id;
    private final int act;
    /**
     * Stays -1 for a reject, a failure, or when no local contact holds the applicant's phone; the
     * list receives it as key_raw_contact_id.
     */
    private long rawContactId = -1;

    ApplyRecordDetailHandleTask(Context context, ApplyRecordDetailActivity activity, String id, int act) {
        super(context, true);
        this.activity = activity;
        this.id = id;
        this.act = act;
    }

    @Override
    protected BaseResponse doInBackground(Object... params) {
        BaseResponse response = ApplyRecordApi.handleRecord(BaseDetailActivity.account(activity),
                AppUtils.getUserId(activity), id, null, 0, act);
        if (response != null && response.getResult() == 0 && act == 1) {
            rawContactId = ApplyRecordCache.getInstance(activity).putLocalContact(id, activity.applyRecord.getPhone());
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
        Intent data = new Intent();
        // Echoes the row position from the launching intent, 0 when absent, so the list can find
        // that row.
        data.putExtra("key_position", activity.getIntent().getIntExtra("key_position", 0));
        data.putExtra("key_handle_result", act);
        data.putExtra("key_raw_contact_id", rawContactId);
        activity.setResult(Activity.RESULT_OK, data);
        activity.refreshRecord();
    }
}
