package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Sets the selection and calls openTypePicker with 0. When entry is null, the earlier selectedEntry
 * and selectedOtherEntry are left unchanged and only the view is replaced.
 */
class SelectEntryClickListener implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail entry;
    final ContactDetail otherEntry;
    final TextView view;

    SelectEntryClickListener(ContactEditActivity activity, ContactDetail entry, ContactDetail otherEntry, TextView view)
    {
        this.activity = activity;
        this.entry = entry;
        this.otherEntry = otherEntry;
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // A null entry still updates selectedTypeView.
        if(entry != null)
        {
            activity.selectedEntry = entry;
            activity.entry = otherEntry;
        }
        activity.typeNameView = view;
        activity.openTypePicker(0);
    }
}
