package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Keeps name in step with the name field and forwards each edit to the activity.
 */
class ContactNameTextWatcher implements TextWatcher {
    final ContactEditActivity activity;
    final ContactDetail detail;

    ContactNameTextWatcher(ContactEditActivity activity, ContactDetail detail) {
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Set before updateEntryValue runs, so the activity already holds the new name.
        this.activity.name = String.valueOf(editable);
        this.activity.updateEntryValue(this.detail, editable);
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
