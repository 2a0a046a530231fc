/*
 * Loads one member's details for FlockMemberCardActivity. fetchCard runs in the background with
 * the activity's accounts, memberId, flock id and token. showCard posts the result to the
 * activity's handler as message 111, and FlockMemberCardHandler turns that message into the
 * displayed card.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.FlockMemberInfo;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class CardFetchTask extends ProgressDialogTask {
    final FlockMemberCardActivity activity;

    CardFetchTask(FlockMemberCardActivity activity, Context context, boolean showDialog, String title) {
        super(context, showDialog, title);
        this.activity = activity;
    }

    protected FlockMemberInfo fetchCard(Object... args) {
        // Throws if getMemberDetail returns null, since getFlockMember is called on the result
        // directly.
        return FlockApi.getMemberDetail(activity.accounts, 1, "", activity.memberId, activity.flock.getFlockId(), ContactsUtils.getToken(activity.getActivity()))
                .getFlockMember();
    }

    protected void showCard(FlockMemberInfo result) {
        super.onPostExecute(result);

        // Nothing is posted when getActivity returns null or the fetch gave null. In that case the
        // card keeps whatever it showed before.
        if (activity.getActivity() != null && result != null) {
            Message msg = new Message();
            msg.what = 111;
            msg.obj = result;
            activity.handler.sendMessage(msg);
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return fetchCard(args);
    }

    @Override
    protected void onPostExecute(Object result) {
        showCard((FlockMemberInfo) result);
    }

}
