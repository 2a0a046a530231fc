/*
 * Deletes one detail row when clicked. It takes its detail out of the activity's selectedDetails
 * and removes the row view kept from construction from eventContainer, ignoring the clicked view.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class RemoveFromPhoneClickListener implements View.OnClickListener {
    final ContactMergerEditActivity activity;
    final ContactDetail contact;
    final View view;
    
    RemoveFromPhoneClickListener(ContactMergerEditActivity activity,
            ContactDetail contact, View view) {
        this.activity = activity;
        this.contact = contact;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        activity.selectedDetails.remove(contact);
        activity.eventContainer.removeView(this.view);
    }
}
