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

    RemoveNewEntryFromMapClickListener(ContactEditActivity activity, ContactDetail entry, View view) {
        this.activity = activity;
        this.entry = entry;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        this.activity.deletedEntries.add(this.entry);
        this.activity.editedEntries.remove(this.entry.getColumnId());
        this.activity.addressContainer.removeView(this.view);
    }
}
