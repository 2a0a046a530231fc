/*
 * Stores the clicked detail and its type label in selectedEntry and typeNameView, then opens the
 * type picker with 3; the fields are set first so they hold this row when the picker opens.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class NewWebsiteTypeListener implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail detail;
    final TextView typeView;

    NewWebsiteTypeListener(ContactEditActivity activity, ContactDetail detail, TextView typeView) {
        this.activity = activity;
        this.detail = detail;
        this.typeView = typeView;
    }

    @Override
    public void onClick(View view) {
        this.activity.selectedEntry = this.detail;
        this.activity.typeNameView = this.typeView;
        this.activity.openTypePicker(3);
    }
}
