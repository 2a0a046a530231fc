/*
 * Sends one apply through ApplyRecordApi.applyRelative in the background and, on the UI thread,
 * updates the friend list row it came from. The adapter, account and row position are fixed at
 * construction, either taken from a SearchingFriendActivity or passed in directly through the
 * protected constructor. A null result means the request failed or the service answered a nonzero
 * result, and then only a toast is shown.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Context;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.FriendListAdapter;
import com.cyrovio.cloudcontacts.cloudcard.model.ApplyResult;
import com.cyrovio.cloudcontacts.relative.ApplyRecordApi;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordHolder;
import com.cyrovio.cloudcontacts.relative.model.RelativeRequest;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.AppUtils;

/** Sends an apply to the row's relative; once sent the row shows it as applied. */
class ApplyRelativeTask extends ProgressDialogTask<Object, ApplyResult> {
    private final Context context;
    private final FriendListAdapter adapter;
    private final String account;
    private final String applyText;
    private final RelativeRequest request;
    private final int position;

    ApplyRelativeTask(Context context, SearchingFriendActivity activity, boolean showDialog, String applyText,
            RelativeRequest request, int position) {
        this(context, activity.adapter, activity.account, showDialog, applyText, request, position);
    }

    protected ApplyRelativeTask(Context context, FriendListAdapter adapter, String account, boolean showDialog,
            String applyText, RelativeRequest request, int position) {
        super(context, showDialog);
        this.context = context;
        this.adapter = adapter;
        this.account = account;
        this.applyText = applyText;
        this.request = request;
        this.position = position;
    }

    @Override
    protected ApplyResult doInBackground(Object... params) {
        // The user id is read from the context when the task runs, not when it is built.
        return ApplyRecordApi.applyRelative(account, AppUtils.getUserId(context), applyText, request);
    }

    @Override
    protected void onPostExecute(ApplyResult result) {
        super.onPostExecute(result);
        if (result == null) {
            Toast.makeText(context, R.string.apply_relative_failed, Toast.LENGTH_LONG).show();
            return;
        }
        // Setting applyStatus 0 on the row at position marks it applied, so it no longer offers to
        // apply; a null row is skipped but the list is still redrawn.
        ApplyRecordHolder holder = adapter.getItem(position);
        if (holder != null) {
            holder.setApplyStatus(0);
        }
        adapter.notifyDataSetChanged();
        Toast.makeText(context, R.string.apply_relative_sent, Toast.LENGTH_LONG).show();
    }
}
