package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Adds the detail to changedEntries and takes its row out of the address container.
 */
class AddExistingFieldClickListener implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail detail;
    final View itemView;

    AddExistingFieldClickListener(ContactEditActivity activity, ContactDetail detail, View itemView) {
        this.activity = activity;
        this.detail = detail;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        // No contains check here, so a repeated click can add the same detail twice.
        this.activity.changedEntries.add(this.detail);
        this.activity.addressContainer.removeView(this.itemView);
    }
}
