/*
 * Opens the activity's birthday picker for this row's detail and date view with mode 1, the value
 * BirthdayDateSetListener handles by storing the detail in editedEntries.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class OpenFieldPickerClickListener1
implements View.OnClickListener {
final ContactEditActivity activity;
final ContactDetail detail;
final TextView dateView;

OpenFieldPickerClickListener1(ContactEditActivity activity, ContactDetail detail, TextView dateView) {
this.activity = activity;
this.detail = detail;
this.dateView = dateView;
}

@Override
public void onClick(View view) {
this.activity.showBirthdayPicker(this.detail, this.dateView, 1);
}
}
