/*
 * Tap handler for a type label. It puts the entry and label view on the activity, then calls
 * openTypePicker with 2. The number is the only argument, so the target travels through the
 * fields.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Selects the entry and label view, then calls openTypePicker with 2.
 */
class SelectStoredEntryClickListener implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail entry;
    final TextView view;

    SelectStoredEntryClickListener(ContactEditActivity activity, ContactDetail entry, TextView view)
    {
        this.activity = activity;
        this.entry = entry;
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // Setting the selection first is required, because openTypePicker reads nothing else about
        // the row.
        activity.selectedEntry = entry;
        activity.typeNameView = view;
        activity.openTypePicker(2);
    }
}
