/*
 * Writes edited text into a contact detail's department field after each edit; the before-change
 * and on-change callbacks do nothing.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class NoteTextWatcher implements TextWatcher {
    final ContactMergerEditActivity activity;
    final ContactDetail contact;
    
    NoteTextWatcher(ContactMergerEditActivity activity, ContactDetail contact) {
        this.activity = activity;
        this.contact = contact;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null department becomes the string "null" here, so any other typed text counts as a
        // change and is written.
        String oldText = "" + this.contact.getDepartment();
        String newText = String.valueOf(s);
        if (!newText.equals(oldText)) {
            this.contact.setDepartment(newText);
        }
    }
}
