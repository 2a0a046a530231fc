/*
 * Refreshes the flock's own details for FlockMemberActivity. fetchFlock calls
 * FlockApi.getFlockDetail in the background. showFlock posts the resulting FlockInfo to the
 * activity's handler as message 333, where FlockMemberHandler replaces the stored flock and
 * updates the title.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class FlockFetchTask extends ProgressDialogTask {

    final FlockMemberActivity activity;

    FlockFetchTask(FlockMemberActivity activity, Context context, boolean cancelableOnTouchOutside, String message) {
        super(context, cancelableOnTouchOutside, message);
        this.activity = activity;
    }

    protected FlockInfo fetchFlock(Object... args) {
        // getFlock is called directly on the response, so a null response throws inside the
        // background task.
        return FlockApi
                .getFlockDetail(activity.accounts, 1, "1", activity.flock.getFlockId(), ContactsUtils.getToken(activity.getActivity())).getFlock();
    }

    protected void showFlock(FlockInfo result) {
        super.onPostExecute(result);

        if (activity.getActivity() != null && result != null) {
            Message msg = new Message();
            msg.what = 333;
            msg.obj = result;
            activity.handler.sendMessage(msg);
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return fetchFlock(args);
    }

    @Override
    protected void onPostExecute(Object result) {
        showFlock((FlockInfo) result);
    }

}
