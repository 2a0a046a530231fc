package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;

import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.dialog.InputListener;

/**
 * Confirmed delete in the merged-contact editor: deletes the contact, marks the list cache
 * (change type 1, as DiscardListener does) and closes the editor with key_is_delete_contact.
 */
class ContactDeleteCallback implements InputListener {
    final ContactMergerEditActivity activity;

    ContactDeleteCallback(ContactMergerEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onConfirm(String text) {
        ContactManager.deleteContactsByIds(activity.getActivity(), new long[] { activity.contactId });
        // Records which contact changed, and how, so the contact list cache picks it up on its
        // next refresh.
        ContactListCache.setRefreshId(activity.contactId);
        ContactListCache.changeType = 1;
        Intent data = new Intent();
        // Tells the caller the contact was deleted rather than edited.
        data.putExtra("key_is_delete_contact", true);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
