package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Same as the other select listeners but calls access$4100 with 1. That number is the only thing
 * that sets it apart.
 */
class SelectTypeClickListener implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail entry;
    final TextView view;

    SelectTypeClickListener(ContactEditActivity activity1, ContactDetail rawentry, TextView textview)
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
        activity.openTypePicker(1);
    }
}
