/*
 * Opens the activity's date picker for one contact detail when clicked, passing the detail and its
 * label TextView to pickDate; the clicked view itself is not used.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class EditFieldAltClickListener implements View.OnClickListener {
    final ContactMergerEditActivity activity;
    final ContactDetail contact;
    final TextView label;
    
    EditFieldAltClickListener(ContactMergerEditActivity activity,
            ContactDetail contact, TextView label) {
        this.activity = activity;
        this.contact = contact;
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        activity.pickDate(this.contact, this.label);
    }
}
