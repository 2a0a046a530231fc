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

    RemoveEntryClickListener(ContactEditActivity activity1, ContactDetail rawentry, View view1) {
        this.activity = activity1;
        this.entry = rawentry;
        this.view = view1;
    }

    @Override
    public void onClick(View view1) {
        this.activity.changedEntries.remove(this.entry);
        this.activity.emailContainer.removeView(this.view);
    }
}
