/*
 * Passes each finished edit of a field to the edit activity, together with the detail it edits and
 * a linked detail; applyFieldChange decides what to record.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class ContactFieldTextWatcherC implements TextWatcher {
    final ContactEditActivity activity;
    final ContactDetail detail;
    final ContactDetail linkedDetail;

    ContactFieldTextWatcherC(ContactEditActivity activity, ContactDetail detail, ContactDetail linkedDetail) {
        this.activity = activity;
        this.detail = detail;
        this.linkedDetail = linkedDetail;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // String.valueOf takes a String snapshot of the live buffer, so later typing does not
        // change what was passed.
        this.activity.applyFieldChange(this.detail, this.linkedDetail, String.valueOf(editable));
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
