/*
 * Once the success dialog for a new group is dismissed, opens the invite screen with that group's
 * id in the key_group_id extra. It reaches the groups activity through the owning create callback.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.DialogInterface;
import android.content.Intent;

class InviteAfterCreateListener implements DialogInterface.OnDismissListener {
    final CreateGroupCallback owner;

    InviteAfterCreateListener(CreateGroupCallback owner){
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Intent intent = new Intent(owner.activity.getActivity(), InviteToGroupActivity.class);
        intent.putExtra("key_group_id", owner.activity.selectedGroupId);
        owner.activity.startActivity(intent);
    }
}
