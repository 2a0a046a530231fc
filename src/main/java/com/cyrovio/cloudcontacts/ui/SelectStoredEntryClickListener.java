package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Selects the entry and label view, then calls access$4100 with 2.
 */
class SelectStoredEntryClickListener implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail entry;
    final TextView view;

    SelectStoredEntryClickListener(ContactEditActivity activity1, ContactDetail rawentry, TextView textview)
    {
        activity = activity1;
        entry = rawentry;
        view = textview;
    }

    @Override
    public void onClick(View view1)
    {
        activity.selectedEntry = entry;
        activity.typeNameView = view;
        activity.openTypePicker(2);
    }
}
