/*
 * Copies edited text into a contact detail's title after each edit; the before-change and
 * on-change callbacks are empty.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class TitleTextWatcher implements TextWatcher {
    final ContactMergerEditActivity activity;
    final ContactDetail contact;
    
    TitleTextWatcher(ContactMergerEditActivity activity, ContactDetail contact) {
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
        // A null title reads as "null" after concatenation, so the check writes any other text and
        // skips only an unchanged value.
        String oldText = "" + this.contact.getTitle();
        String newText = String.valueOf(s);
        if (!newText.equals(oldText)) {
            this.contact.setTitle(newText);
        }
    }
}
