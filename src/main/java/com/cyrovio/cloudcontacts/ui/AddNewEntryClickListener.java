/*
 * Delete handler for a phone row that already exists. The entry goes into deletedEntries, so it is
 * queued for removal instead of only vanishing from the screen.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Marks an existing entry for deletion and removes its row from the phone container.
 */
class AddNewEntryClickListener
implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail entry;
    final View view;

    AddNewEntryClickListener(ContactEditActivity activity, ContactDetail entry, View view) {
        this.activity = activity;
        this.entry = entry;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        this.activity.deletedEntries.add(this.entry);
        // Dropping the pending edit, keyed by column id, keeps the entry from being held as both
        // edited and deleted.
        this.activity.editedEntries.remove(this.entry.getColumnId());
        this.activity.phoneContainer.removeView(this.view);
    }
}
