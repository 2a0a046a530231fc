package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Marks a stored entry for deletion, drops its pending edit and removes its row from
 * the email container.
 */
class RemoveNewEntryClickListener
implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail entry;
    final View view;

    RemoveNewEntryClickListener(ContactEditActivity activity, ContactDetail entry, View view) {
        this.activity = activity;
        this.entry = entry;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        this.activity.deletedEntries.add(this.entry);
        // Without this, updateDetails could run on an entry that is being deleted.
        this.activity.editedEntries.remove(this.entry.getColumnId());
        this.activity.emailContainer.removeView(this.view);
    }
}
