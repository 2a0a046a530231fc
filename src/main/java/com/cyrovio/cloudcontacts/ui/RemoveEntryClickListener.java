package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Removes an entry that has not been saved yet. It is only taken out of changedEntries and never
 * added to deletedEntries.
 */
class RemoveEntryClickListener
implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail entry;
    final View view;

    RemoveEntryClickListener(ContactEditActivity activity, ContactDetail entry, View view) {
        this.activity = activity;
        this.entry = entry;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        this.activity.changedEntries.remove(this.entry);
        this.activity.emailContainer.removeView(this.view);
    }
}
