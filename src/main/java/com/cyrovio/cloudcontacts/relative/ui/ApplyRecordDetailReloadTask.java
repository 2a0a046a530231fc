package com.cyrovio.cloudcontacts.relative.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.AppUtils;

/** Loads the shown record again (after a failed load); without a signed-in user it says so. */
class ApplyRecordDetailReloadTask extends ApplyRecordDetailApplyTask {

    ApplyRecordDetailReloadTask(ApplyRecordDetailActivity activity) {
        super(activity, activity, false, activity.applyRecord.getId(), activity.fid);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Without a signed-in user the load is cancelled before it starts, and the toast is all
        // the user sees.
        if (TextUtils.isEmpty(AppUtils.getUserId(activity))) {
            Toast.makeText(activity, R.string.load_failed, Toast.LENGTH_LONG).show();
            cancel(false);
        }
    }
}
