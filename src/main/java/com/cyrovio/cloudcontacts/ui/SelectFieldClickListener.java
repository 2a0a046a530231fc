package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Records which entry and label view were tapped on the activity before calling access$4100 with
 * 0. The selection fields have to be set first, because they are the only way the call gets its
 * target.
 */
class SelectFieldClickListener implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail entry;
    final TextView view;

    SelectFieldClickListener(ContactEditActivity activity1, ContactDetail rawentry, TextView textview)
    {
        activity = activity1;
        entry = rawentry;
        view = textview;
    }

    @Override
    public void onClick(View view1)
    {
        // Overwrites any earlier selection, so only the most recent tap is kept.
        activity.selectedEntry = entry;
        activity.typeNameView = view;
        activity.openTypePicker(0);
    }
}
