package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Discards an unsaved added entry from the address container. There is nothing to delete in storage.
 */
class RemoveStoredEntryClickListener
implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail entry;
    final View view;

    RemoveStoredEntryClickListener(ContactEditActivity activity, ContactDetail entry, View view) {
        this.activity = activity;
        this.entry = entry;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        this.activity.changedEntries.remove(this.entry);
        this.activity.addressContainer.removeView(this.view);
    }
}
