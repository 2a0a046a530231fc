package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Discards an unsaved entry and its row in the IM container. Nothing is added to
 * deletedEntries.
 */
class RemoveEntryViewClickListener
implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail entry;
    final View view;

    RemoveEntryViewClickListener(ContactEditActivity activity, ContactDetail entry, View view) {
        this.activity = activity;
        this.entry = entry;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        this.activity.changedEntries.remove(this.entry);
        this.activity.imContainer.removeView(this.view);
    }
}
