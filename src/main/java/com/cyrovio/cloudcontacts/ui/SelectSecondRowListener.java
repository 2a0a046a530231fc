/*
 * Opens the type picker with argument 0 for a phone row after recording the bound label in
 * typeText.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class SelectSecondRowListener implements View.OnClickListener {
    final ContactMergerEditActivity activity;
    final ContactDetail contact;
    final TextView textView;

    SelectSecondRowListener(ContactMergerEditActivity editActivity, ContactDetail detail, TextView typeView) {
        activity = editActivity;
        contact = detail;
        textView = typeView;
    }

    public void onClick(View v) {
        // A null detail leaves the previous currentDetail in place, while typeText is still
        // replaced by this row's label.
        if (contact != null) {
            activity.currentDetail = contact;
        }
        activity.typeText = textView;
        activity.startContactTypePicker(0);
    }
}
