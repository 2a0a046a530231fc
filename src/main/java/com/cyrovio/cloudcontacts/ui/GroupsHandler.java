/*
 * Applies group-list updates on the thread of this handler's looper. A message with what 10001
 * carries a loaded list, which is stored on the activity and given to the adapter, and the empty
 * view shows when the list has no entries. A message with what 10000 asks the activity to load
 * groups again.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com._21cn.cloudcontact.sdk.model.Group;

import java.util.List;

import net.solradex.lib.utils.LogUtil;

class GroupsHandler extends Handler {
    final GroupsActivity activity;

    GroupsHandler(GroupsActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 10001:
                // GroupsLoadTask sends this code only with a non-null list.
                activity.groups = (List<Group>)msg.obj;
                if(activity.groups.size()>0) {
                    LogUtil.i("info", "联系人群组更改");
                    activity.emptyView.setVisibility(View.GONE);
                    activity.groupAdapter.setGroups(activity.groups);
                } else {
                    activity.emptyView.setVisibility(View.VISIBLE);
                    activity.groupAdapter.setGroups(activity.groups);
                }
                break;
            case 10000:
                activity.loadGroups();
                break;
        }
    }
}
