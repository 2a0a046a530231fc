/*
 * Mirrors the typed text into the activity's name field, then forwards it with the detail and its
 * linked detail to applyFieldChange.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class ContactNameAndFieldTextWatcher implements TextWatcher {
    final ContactEditActivity activity;
    final ContactDetail detail;
    final ContactDetail linkedDetail;

    ContactNameAndFieldTextWatcher(ContactEditActivity activity, ContactDetail detail, ContactDetail linkedDetail) {
        this.activity = activity;
        this.detail = detail;
        this.linkedDetail = linkedDetail;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // name is assigned first, so the activity already holds the new text by the time
        // applyFieldChange runs.
        this.activity.name = String.valueOf(editable);
        this.activity.applyFieldChange(this.detail, this.linkedDetail, String.valueOf(editable));
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
