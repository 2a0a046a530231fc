/*
 * Deletes one detail row when clicked by removing its detail from the activity's selectedDetails
 * and the row view stored at construction from eventContainer; the clicked view is unused.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class RemoveFromEmailClickListener implements View.OnClickListener {
    final ContactMergerEditActivity activity;
    final ContactDetail contact;
    final View view;
    
    RemoveFromEmailClickListener(ContactMergerEditActivity activity,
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
