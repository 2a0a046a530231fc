/*
 * Loads the flock's member list for FlockMemberActivity. loadMembers runs activity.queryMembers in
 * the background. showMembers posts a non-null list to the activity's handler as message 222,
 * where FlockMemberHandler applies it.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.flock2.FlockMemberInfo;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

import java.util.List;

class FlockMembersLoadTask extends ProgressDialogTask {

    final FlockMemberActivity activity;

    FlockMembersLoadTask(FlockMemberActivity activity, Context context, boolean cancelableOnTouchOutside, String message) {
        super(context, cancelableOnTouchOutside, message);
        this.activity = activity;
    }

    protected List<FlockMemberInfo> loadMembers(Object... args) {
    	return activity.queryMembers();
    }

    @SuppressWarnings("unchecked")
    protected void showMembers(List<FlockMemberInfo> result) {
        super.onPostExecute(result);

        // A null list or a null getActivity leaves the screen unchanged. An empty list is still
        // posted and handled.
        if (activity.getActivity() != null && result != null) {
            Message msg = new Message();
            msg.what = 222;
            msg.obj = result;
            activity.handler.sendMessage(msg);
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return loadMembers(args);
    }

    @Override
    protected void onPostExecute(Object result) {
        showMembers((List<FlockMemberInfo>) result);
    }
}
