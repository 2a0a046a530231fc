/*
 * Removes an organization row when clicked. It clears the activity's organizationAdded flag, shows
 * organizationLayout again, drops the row's detail from selectedDetails, and takes the row view
 * stored at construction, not the clicked view, out of organizationContainer.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class DismissAndRemoveClickListener implements View.OnClickListener {
    final ContactMergerEditActivity activity;
    final ContactDetail contact;
    final View view;
    
    DismissAndRemoveClickListener(ContactMergerEditActivity activity, ContactDetail contact, View view) {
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
