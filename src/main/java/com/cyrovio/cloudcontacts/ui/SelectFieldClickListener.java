package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Records which entry and label view were tapped on the activity before calling openTypePicker with
 * 0. The selection fields have to be set first, because they are the only way the call gets its
 * target.
 */
class SelectFieldClickListener implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail entry;
    final TextView view;

    SelectFieldClickListener(ContactEditActivity activity, ContactDetail entry, TextView view)
    {
        this.activity = activity;
        this.entry = entry;
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // Overwrites any earlier selection, so only the most recent tap is kept.
        activity.selectedEntry = entry;
        activity.typeNameView = view;
        activity.openTypePicker(0);
    }
}
