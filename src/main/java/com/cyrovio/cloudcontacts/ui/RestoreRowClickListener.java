/*
 * Adds its detail back into the activity's selectedDetails when clicked, without checking whether
 * it is already there, and removes the row view given at construction from nicknameContainer.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class RestoreRowClickListener implements View.OnClickListener {
    final ContactMergerEditActivity activity;
    final ContactDetail contact;
    final View view;
    
    RestoreRowClickListener(ContactMergerEditActivity activity,
            ContactDetail contact, View view) {
        this.activity = activity;
        this.contact = contact;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        activity.selectedDetails.add(contact);
        activity.nicknameContainer.removeView(this.view);
    }
}
