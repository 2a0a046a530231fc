/*
 * Handles confirmation of the new-group dialog. A name already in the group map is rejected with a
 * toast. Otherwise the group is inserted, its id becomes the selected group, and a success dialog
 * is shown whose dismissal opens the invite screen.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.ContentUris;
import android.net.Uri;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.InputListener;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;

class CreateGroupCallback implements InputListener {
    final GroupsActivity activity;

    CreateGroupCallback(GroupsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onConfirm(String text) {
        if (activity.groupMap != null && activity.groupMap.containsKey(text.trim())) {
            Toast.makeText(activity.getActivity(), activity.getString(R.string.group_name_failed), Toast.LENGTH_LONG).show();
        } else {
            Uri uri = ContactGroupManager.insertGroup(activity.getActivity(), text);
            // The id is parsed from the returned content URI. It must be set before the dialog is
            // shown, because InviteAfterCreateListener reads selectedGroupId when the dialog is
            // dismissed.
            activity.selectedGroupId = ContentUris.parseId(uri);
            activity.dialogHelper = null;
            activity.dialogHelper = new ToastDialog(activity.getActivity(), activity.getActivity().getString(R.string.group_add_success));
            activity.dialogHelper.setOnDismissListener(new InviteAfterCreateListener(this));
            activity.dialogHelper.show();
        }
    }

    @Override
    public void onComplete(){

    }
}
