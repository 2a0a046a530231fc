/*
 * Starts the activity's type picker for one contact detail when clicked. It first stores the
 * detail in currentDetail and its label in typeText, so whatever later reads those shared fields
 * sees this row. The picker is started with 4.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class SelectEditFieldAltClickListener implements View.OnClickListener {
    final ContactMergerEditActivity activity;
    final ContactDetail contact;
    final TextView label;
    
    SelectEditFieldAltClickListener(ContactMergerEditActivity activity,
            ContactDetail contact, TextView label) {
        this.activity = activity;
        this.contact = contact;
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        activity.currentDetail = this.contact;
        activity.typeText = this.label;
        activity.startContactTypePicker(4);
    }
}
