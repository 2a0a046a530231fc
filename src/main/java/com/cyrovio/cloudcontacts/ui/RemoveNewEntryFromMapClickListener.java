package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Queues a stored entry for deletion, cancels its pending edit and removes its row from
 * the address container.
 */
class RemoveNewEntryFromMapClickListener
implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail entry;
    final View view;

    RemoveNewEntryFromMapClickListener(ContactEditActivity activity1, ContactDetail rawentry, View view1) {
        this.activity = activity1;
        this.entry = rawentry;
        this.view = view1;
    }

    @Override
    public void onClick(View view1) {
        this.activity.deletedEntries.add(this.entry);
        this.activity.editedEntries.remove(this.entry.getColumnId());
        this.activity.addressContainer.removeView(this.view);
    }
}
