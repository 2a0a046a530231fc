package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Same as the other select listeners but calls openTypePicker with 1. That number is the only thing
 * that sets it apart.
 */
class SelectTypeClickListener implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail entry;
    final TextView view;

    SelectTypeClickListener(ContactEditActivity activity, ContactDetail entry, TextView view)
    {
        this.activity = activity;
        this.entry = entry;
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        activity.selectedEntry = entry;
        activity.typeNameView = view;
        activity.openTypePicker(1);
    }
}
