/*
 * Loads the device contact groups off the UI thread inside a progress-dialog task. The background
 * step fetches the groups and rebuilds the activity's name map. The post-execute step clears
 * autoLoad, hides the progress view and posts a non-null list to the update handler with what
 * 10001.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com._21cn.cloudcontact.sdk.model.Group;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

import java.util.List;

class GroupsLoadTask extends ProgressDialogTask<Object, List<Group>> {
    final GroupsActivity activity;

    GroupsLoadTask(GroupsActivity activity,Context context, boolean showLoading) {
        super(context, showLoading);
        this.activity = activity;
    }

    protected List<Group> loadGroups(Object... params) {
        List<Group> groups = null;
        // When getActivity() returns null, the task returns null and no handler message is sent.
        if (activity.getActivity() == null) return groups;
        groups = ContactGroupManager.getGroups(activity.getActivity(), true);
        // The name map is rebuilt before the list reaches the handler. The create and rename
        // callbacks check for duplicate names against it.
        activity.updateGroupMap(groups);
        return groups;
    }

    protected void onGroupsLoaded(List<Group> groups) {
        super.onPostExecute(groups);
        activity.autoLoad = false;
        activity.progressView.setVisibility(View.GONE);
        if(groups!=null) {
            Message msg = activity.updateHandler.obtainMessage();
            msg.obj = groups;
            msg.what = 10001;
            activity.updateHandler.sendMessage(msg);
        }

    }

    @Override
    protected List<Group> doInBackground(Object[] params) {
        return loadGroups(params);
    }

    @Override
    protected void onPostExecute(List<Group> list) {
        onGroupsLoaded(list);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The progress view appears only while autoLoad is set, and onGroupsLoaded clears the
        // flag.
        if (activity.autoLoad) activity.progressView.setVisibility(View.VISIBLE);
    }
}
