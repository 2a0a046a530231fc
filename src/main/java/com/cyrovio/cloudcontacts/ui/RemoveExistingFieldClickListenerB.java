/*
 * Takes the detail out of changedEntries and removes its row from the website container, so the
 * pending list and the screen both lose this field together.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class RemoveExistingFieldClickListenerB implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail detail;
    final View itemView;

    RemoveExistingFieldClickListenerB(ContactEditActivity activity, ContactDetail detail, View itemView) {
        this.activity = activity;
        this.detail = detail;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        this.activity.changedEntries.remove(this.detail);
        this.activity.websiteContainer.removeView(this.itemView);
    }
}
