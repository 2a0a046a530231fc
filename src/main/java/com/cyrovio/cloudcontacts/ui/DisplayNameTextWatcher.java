/*
 * Copies edited text into a contact detail's content text once editing settles; only
 * afterTextChanged acts, and the other two callbacks are empty.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class DisplayNameTextWatcher implements TextWatcher {
    final ContactMergerEditActivity activity;
    final ContactDetail contact;
    
    DisplayNameTextWatcher(ContactMergerEditActivity activity,
            ContactDetail contact) {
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
        // Concatenation turns a null content text into the string "null", so any typed text other
        // than "null" counts as a change; the equality check only skips writes when nothing
        // changed.
        String oldText = "" + this.contact.getContentText();
        String newText = String.valueOf(s);
        if (!newText.equals(oldText)) {
            this.contact.setContentText(newText);
        }
    }
}
