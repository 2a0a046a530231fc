/*
 * Before starting the activity's type picker with 5, records this row's detail in currentDetail
 * and its label in typeText. Code that reads those shared fields after the click then works on
 * this row.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class SelectEditFieldFiveClickListener implements View.OnClickListener {
    final ContactMergerEditActivity activity;
    final ContactDetail contact;
    final TextView label;
    
    SelectEditFieldFiveClickListener(ContactMergerEditActivity activity,
            ContactDetail contact, TextView label) {
        this.activity = activity;
        this.contact = contact;
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        activity.currentDetail = this.contact;
        activity.typeText = this.label;
        activity.startContactTypePicker(5);
    }
}
