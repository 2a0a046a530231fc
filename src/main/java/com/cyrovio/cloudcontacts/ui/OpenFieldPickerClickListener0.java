/*
 * Opens the activity's birthday picker for this row's detail and date view with mode 0; the mode
 * is the only difference from OpenFieldPickerClickListener1, which passes 1.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class OpenFieldPickerClickListener0 implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail detail;
    final TextView dateView;

    OpenFieldPickerClickListener0(ContactEditActivity activity, ContactDetail detail, TextView dateView) {
        this.activity = activity;
        this.detail = detail;
        this.dateView = dateView;
    }

    @Override
    public void onClick(View view) {
        this.activity.showBirthdayPicker(this.detail, this.dateView, 0);
    }
}
