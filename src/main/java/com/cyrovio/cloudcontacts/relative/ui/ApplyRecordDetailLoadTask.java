/*
 * Fetches, without a dialog, the relatives the user shares with the other party of the record and
 * attaches them to the detail activity's info before redrawing.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Context;

import com.cyrovio.cloudcontacts.relative.ApplyRecordApi;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordHolder;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordItem;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.AppUtils;

import java.util.List;

/** Loads the relatives the user shares with the other side of the record (fid, or the item's). */
class ApplyRecordDetailLoadTask extends ProgressDialogTask<Object, List<ApplyRecordHolder>> {
    private final ApplyRecordDetailActivity activity;
    private final String fid;

    ApplyRecordDetailLoadTask(Context context, ApplyRecordDetailActivity activity) {
        super(context, false);
        this.activity = activity;
        ApplyRecordItem item = (ApplyRecordItem) activity.getIntent().getSerializableExtra("key_apply_record");
        // The activity's fid wins when set; otherwise the direction decides: a received record
        // (type 2) uses its fid, the applicant, while any other type uses ownerFid, the user it
        // went to.
        if (activity.fid != null || item == null) {
            fid = activity.fid;
        } else {
            fid = item.getType() == 2 ? item.getFid() : item.getOwnerFid();
        }
    }

    @Override
    protected List<ApplyRecordHolder> doInBackground(Object... params) {
        return ApplyRecordApi.getMutualFriends(BaseDetailActivity.account(activity), AppUtils.getUserId(activity), fid);
    }

    @Override
    protected void onPostExecute(List<ApplyRecordHolder> mutual) {
        super.onPostExecute(mutual);
        // Skipped while no info exists, since there is nothing to attach the list to.
        if (activity.info != null) {
            activity.info.setMutualInfo(mutual);
            activity.showInfo();
        }
    }
}
