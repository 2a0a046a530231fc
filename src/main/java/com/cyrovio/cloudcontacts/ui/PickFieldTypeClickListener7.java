/*
 * On click, stores the detail in selectedEntry and the type label in typeNameView, then opens the
 * type picker with 7. entry is left untouched, so it keeps whatever an earlier listener set.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class PickFieldTypeClickListener7 implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail detail;
    final TextView typeView;

    PickFieldTypeClickListener7(ContactEditActivity activity, ContactDetail detail, TextView typeView) {
        this.activity = activity;
        this.detail = detail;
        this.typeView = typeView;
    }

    @Override
    public void onClick(View view) {
        this.activity.selectedEntry = this.detail;
        this.activity.typeNameView = this.typeView;
        this.activity.openTypePicker(7);
    }
}
