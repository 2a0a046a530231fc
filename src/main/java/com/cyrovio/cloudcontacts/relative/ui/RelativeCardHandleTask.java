package com.cyrovio.cloudcontacts.relative.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.response.BaseResponse;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.relative.ApplyRecordApi;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.AppUtils;

/**
 * Agrees (act 1) or rejects (act 2) the applies the relative of a card sent the user; the card
 * then shows a relative (or not), and the list that opened it hears RESULT_OK for its row.
 */
class RelativeCardHandleTask extends ProgressDialogTask<Object, BaseResponse> {
    private final BaseDetailActivity activity;
    private final int act;

    RelativeCardHandleTask(BaseDetailActivity activity, int act) {
        super(activity, true);
        this.activity = activity;
        this.act = act;
    }

    @Override
    protected BaseResponse doInBackground(Object... params) {
        // Reads info's request on the background thread, so info and its request must be set
        // before execute.
        return ApplyRecordApi.handleRecord(BaseDetailActivity.account(activity), AppUtils.getUserId(activity), null,
                activity.info.getRequest().getFid(), 2, act);
    }

    @Override
    protected void onPostExecute(BaseResponse response) {
        super.onPostExecute(response);
        // A null or nonzero result only shows a toast. The card, the caller's result and the
        // unread count are left untouched.
        if (response == null || response.getResult() != 0) {
            Toast.makeText(activity, R.string.handle_apply_failed, Toast.LENGTH_LONG).show();
            return;
        }
        // act 1 (agree) sets type 0. Every other act sets type 1.
        activity.info.setType(act == 1 ? 0 : 1);
        activity.showInfo();
        // Hands the caller's key_position back (0 if it was absent) so the list can update that
        // row.
        activity.setResult(Activity.RESULT_OK,
                new Intent().putExtra("key_position", activity.getIntent().getIntExtra("key_position", 0)));
        // Lets receivers of this action reload the unread apply count.
        activity.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.unread.apply.record"));
    }
}
