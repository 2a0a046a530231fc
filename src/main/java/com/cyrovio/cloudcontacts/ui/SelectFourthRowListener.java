/*
 * Opens the type picker with argument 1 for an email row. It first stores the bound detail in
 * currentDetail and the label in typeText, so both are set before startContactTypePicker runs.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class SelectFourthRowListener implements View.OnClickListener {
    final ContactMergerEditActivity activity;
    final ContactDetail contact;
    final TextView textView;

    SelectFourthRowListener(ContactMergerEditActivity activities, ContactDetail contacts, TextView text) {
        activity = activities;
        contact = contacts;
        textView = text;
    }

    @Override
    public void onClick(View v) {
        activity.currentDetail = contact;
        activity.typeText = textView;
        activity.startContactTypePicker(1);
    }
}
