/*
 * Opens the type picker with argument 0 for a phone row. It first stores the bound detail in
 * currentDetail and the label in typeText, so both are set before the picker starts.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class SelectFirstRowListener implements View.OnClickListener {
    final ContactMergerEditActivity activity;
    final ContactDetail contact;
    final TextView textView;

    SelectFirstRowListener(ContactMergerEditActivity editActivity, ContactDetail detail, TextView typeView) {
        activity = editActivity;
        contact = detail;
        textView = typeView;
    }

    public void onClick(View v) {
        activity.currentDetail = contact;
        activity.typeText = textView;
        activity.startContactTypePicker(0);
    }
}
