/*
 * Discards an organization row that has not been saved. The entry leaves changedEntries without
 * being added to deletedEntries, the row is removed, and the organization add row is shown again.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class RemoveEntryAndShowClickListener
implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail entry;
    final View view;

    RemoveEntryAndShowClickListener(ContactEditActivity activity, ContactDetail entry, View view) {
        this.activity = activity;
        this.entry = entry;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        this.activity.organizationShown = false;
        this.activity.organizationAddRow.setVisibility(View.VISIBLE);
        // Only changedEntries is touched, because an unsaved entry has nothing stored to delete.
        this.activity.changedEntries.remove(this.entry);
        this.activity.organizationContainer.removeView(this.view);
    }
}
