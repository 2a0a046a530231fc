/*
 * Toggles the checked state of a tapped contact row: it reads the Contact at that position and
 * asks the activity's contactAdapter to flip its check, passing both position and contact.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.AdapterView;

import com._21cn.cloudcontact.sdk.model.Contact;

class ContactItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final BaseSelectedContactActivity activity;

    ContactItemClickListener(BaseSelectedContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Contact ci = (Contact)parent.getItemAtPosition(position);

        if (!activity.contactAdapter.isContactChecked(ci, position)) {
            activity.contactAdapter.setContactChecked(position, ci, true);
        } else {
            activity.contactAdapter.setContactChecked(position, ci, false);
        }
    }
}
