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

    RemoveEntryViewClickListener(ContactEditActivity activity1, ContactDetail rawentry, View view1) {
        this.activity = activity1;
        this.entry = rawentry;
        this.view = view1;
    }

    @Override
    public void onClick(View view1) {
        this.activity.changedEntries.remove(this.entry);
        this.activity.imContainer.removeView(this.view);
    }
}
