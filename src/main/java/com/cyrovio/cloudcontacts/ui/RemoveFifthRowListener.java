/*
 * Removes one row from the edit screen's address section. It drops the bound detail from
 * selectedDetails and the bound view from addressContainer, keeping the data and the visible rows
 * in step.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class RemoveFifthRowListener implements View.OnClickListener {
    final ContactMergerEditActivity activity;
    final ContactDetail contact;
    final View view;

    RemoveFifthRowListener(ContactMergerEditActivity editActivity, ContactDetail detail, View rowView) {
        activity = editActivity;
        contact = detail;
        view = rowView;
    }

    public void onClick(View v) {
        // List.remove(Object) takes out only the first equal entry; if none is found, the view is
        // still removed.
        activity.selectedDetails.remove(contact);
        activity.addressContainer.removeView(view);
    }
}
