/*
 * Opens the add-group dialog on the groups screen when its view is clicked.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

class GroupsRefreshListener implements View.OnClickListener {
    final GroupsActivity activity;

    GroupsRefreshListener(GroupsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showAddGroupDialog();
    }
}
