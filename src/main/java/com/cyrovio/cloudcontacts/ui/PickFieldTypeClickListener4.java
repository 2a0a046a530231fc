/*
 * On click, stores the detail in selectedEntry, the linked detail in entry and the type label in
 * typeNameView, then opens the type picker with 4. All three are assigned before openTypePicker,
 * so they describe this row when it runs.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class PickFieldTypeClickListener4 implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail detail;
    final ContactDetail linkedDetail;
    final TextView typeView;

    PickFieldTypeClickListener4(ContactEditActivity activity, ContactDetail detail, ContactDetail linkedDetail, TextView typeView) {
        this.activity = activity;
        this.detail = detail;
        this.linkedDetail = linkedDetail;
        this.typeView = typeView;
    }

    @Override
    public void onClick(View view) {
        this.activity.selectedEntry = this.detail;
        this.activity.entry = this.linkedDetail;
        this.activity.typeNameView = this.typeView;
        this.activity.openTypePicker(4);
    }
}
