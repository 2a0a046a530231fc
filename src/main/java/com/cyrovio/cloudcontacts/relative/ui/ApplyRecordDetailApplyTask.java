/*
 * Fetches one apply record in the background through ApplyRecordApi.getRecordDetail and, on the UI
 * thread, rebuilds the detail activity's applyRecord and info from it and redraws. A null answer
 * leaves the screen as it was. The refresh and reload tasks reuse this flow with the shown
 * record's id.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Context;

import com.cyrovio.cloudcontacts.relative.ApplyRecordApi;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecord;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordInfo;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.AppUtils;

/** Loads the apply record (id, as seen by fid) from the service, shows it, then loads the rest. */
class ApplyRecordDetailApplyTask extends ProgressDialogTask<Object, ApplyRecord> {
    protected final ApplyRecordDetailActivity activity;
    private final String id;
    private final String fid;

    ApplyRecordDetailApplyTask(Context context, ApplyRecordDetailActivity activity, boolean showDialog, String id,
            String fid) {
        super(context, showDialog);
        this.activity = activity;
        this.id = id;
        this.fid = fid;
    }

    @Override
    protected ApplyRecord doInBackground(Object... params) {
        return ApplyRecordApi.getRecordDetail(BaseDetailActivity.account(activity), AppUtils.getUserId(activity), id,
                fid);
    }

    @Override
    protected void onPostExecute(ApplyRecord record) {
        super.onPostExecute(record);
        if (record == null) {
            return;
        }
        ApplyRecordInfo old = activity.info;
        activity.applyRecord = record;
        activity.info = activity.toApplyRecordInfo(record);
        // The new info is built from the record alone, so shared relatives already loaded are
        // copied over instead of being dropped.
        if (old != null) {
            activity.info.setMutualInfo(old.getMutualInfo());
        }
        activity.showInfo();
        activity.startLoading();
    }
}
