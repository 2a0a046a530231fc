/*
 * Deletes one detail row when clicked. It drops the row's detail from the activity's
 * selectedDetails and removes the row view given at construction from nicknameContainer, ignoring
 * the clicked view.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class RemoveFromAddressClickListener implements View.OnClickListener {
    final ContactMergerEditActivity activity;
    final ContactDetail contact;
    final View view;
    
    RemoveFromAddressClickListener(ContactMergerEditActivity activity,
            ContactDetail contact, View view) {
        this.activity = activity;
        this.contact = contact;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        activity.selectedDetails.remove(contact);
        activity.nicknameContainer.removeView(this.view);
    }
}
