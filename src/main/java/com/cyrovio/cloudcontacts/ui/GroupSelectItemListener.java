/*
 * Toggles a group's checked state when its row is tapped. It keeps the adapter's checked map and
 * the activity's groupIds list in step, and the confirm listener later reads both.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.AdapterView;

import com._21cn.cloudcontact.sdk.model.Group;

class GroupSelectItemListener implements AdapterView.OnItemClickListener {
    final GroupSelectActivity activity;

    GroupSelectItemListener(GroupSelectActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Group group = (Group) adapterView.getAdapter().getItem(position);
        if (!activity.groupAdapter.isContactChecked(group)) {
            activity.groupAdapter.setContactChecked(group,true);
            activity.groupIds.add(Long.valueOf(group.getId()));
        } else {
            activity.groupAdapter.setContactChecked(group,false);
            // Removing a boxed Long removes by value, whereas a primitive long argument would
            // select the remove-by-index overload.
            activity.groupIds.remove(Long.valueOf(group.getId()));
        }
    }
}
