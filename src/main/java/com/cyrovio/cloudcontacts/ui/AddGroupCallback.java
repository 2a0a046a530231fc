/*
 * Renames the group whose id is in the activity's selectedGroupId when the name dialog is
 * confirmed, then shows a success toast dialog. If the trimmed name is already a key in the
 * activity's group map, it only shows a failure toast and changes nothing.
 */
package com.cyrovio.cloudcontacts.ui;

import android.widget.Toast;

import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.InputListener;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;

class AddGroupCallback implements InputListener {
    final GroupsActivity activity;

    AddGroupCallback(GroupsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onConfirm(String text) {
        // The duplicate check uses the trimmed text, but updateGroup receives the text as entered.
        // A null groupMap skips the check.
        if (activity.groupMap != null && activity.groupMap.containsKey(text.trim())) {
            Toast.makeText(activity.getActivity(), activity.getString(R.string.group_name_failed), Toast.LENGTH_LONG).show();
        } else {
            ContactGroupManager.updateGroup(activity.getActivity(), activity.selectedGroupId, text);
            activity.dialogHelper = null;
            activity.dialogHelper = new ToastDialog(activity.getActivity(), activity.getActivity().getString(R.string.modify_group_name_success_tip));
            activity.dialogHelper.show();
        }
    }

    @Override
    public void onComplete(){

    }
}
