/*
 * Handles confirmation of the delete dialog by deleting the group in the activity's
 * selectedGroupId and showing a toast dialog. The input text is not used, so the selected id must
 * be set before the dialog is confirmed.
 */
package com.cyrovio.cloudcontacts.ui;

import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.InputListener;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;

class DeleteGroupCallback implements InputListener {
    final GroupsActivity activity;

    DeleteGroupCallback(GroupsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onConfirm(String text) {
        ContactGroupManager.deleteGroup(activity.getActivity(), activity.selectedGroupId);
        activity.dialogHelper = null;
        activity.dialogHelper = new ToastDialog(activity.getActivity(), activity.getActivity().getString(R.string.group_deleted));
        activity.dialogHelper.show();
    }

    @Override
    public void onComplete(){

    }
}
