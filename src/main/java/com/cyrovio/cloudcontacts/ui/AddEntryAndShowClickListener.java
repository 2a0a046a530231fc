/*
 * Click handler for removing an existing organization row. It queues the entry in deletedEntries,
 * drops its pending edit, removes the row from organizationContainer and shows the add row again.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class AddEntryAndShowClickListener
implements View.OnClickListener {

    final ContactEditActivity activity;
    final ContactDetail entry;
    final View view;

    AddEntryAndShowClickListener(ContactEditActivity activity, ContactDetail entry, View view) {
        this.activity = activity;
        this.entry = entry;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // organizationShown is cleared in the same step the add row becomes visible, so the two
        // stay in step.
        this.activity.organizationShown = false;
        this.activity.organizationAddRow.setVisibility(View.VISIBLE);
        this.activity.deletedEntries.add(this.entry);
        // The pending edit is looked up by the entry's data id.
        this.activity.editedEntries.remove(this.entry.getDataId());
        this.activity.organizationContainer.removeView(this.view);
    }
}
