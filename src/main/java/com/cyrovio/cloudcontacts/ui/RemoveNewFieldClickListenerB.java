/*
 * Marks the detail as deleted, drops any pending edit stored under its data id, and removes its
 * row from the email container.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class RemoveNewFieldClickListenerB implements View.OnClickListener {
    final ContactEditActivity activity;
    final ContactDetail detail;
    final View itemView;

    RemoveNewFieldClickListenerB(ContactEditActivity activity, ContactDetail detail, View itemView) {
        this.activity = activity;
        this.detail = detail;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        this.activity.deletedEntries.add(this.detail);
        // Clearing the pending edit keeps a deleted detail from also being saved as edited.
        this.activity.editedEntries.remove(this.detail.getDataId());
        this.activity.emailContainer.removeView(this.itemView);
    }
}
