/*
 * Removes an organization row when clicked. It resets the activity's organizationAdded flag and
 * makes organizationLayout visible again. It then drops the row's detail from selectedDetails and
 * removes the row view stored at construction, not the clicked one, from organizationContainer.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class ResetAndRemoveClickListener implements View.OnClickListener {
    final ContactMergerEditActivity activity;
    final ContactDetail contact;
    final View view;
    
    ResetAndRemoveClickListener(ContactMergerEditActivity activity, ContactDetail contact, View view) {
        this.activity = activity;
        this.contact = contact;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        activity.organizationAdded = false;
        activity.organizationLayout.setVisibility(View.VISIBLE);
        activity.selectedDetails.remove(this.contact);
        activity.organizationContainer.removeView(this.view);
    }
}
