package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Unlike SelectEntryClickListener, this always overwrites both selected entries, even when they
 * are null, then calls access$4100 with 1.
 */
class SelectEntryWithTypeClickListener implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail entry;
    final ContactDetail otherEntry;
    final TextView view;

    SelectEntryWithTypeClickListener(ContactEditActivity activity1, ContactDetail rawentry, ContactDetail rawentry1, TextView textview)
    {
        activity = activity1;
        entry = rawentry;
        otherEntry = rawentry1;
        view = textview;
    }

    @Override
    public void onClick(View view1)
    {
        activity.selectedEntry = entry;
        activity.entry = otherEntry;
        activity.typeNameView = view;
        activity.openTypePicker(1);
    }
}
