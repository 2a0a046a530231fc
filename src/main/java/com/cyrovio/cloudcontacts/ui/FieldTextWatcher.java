package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Sends every finished edit, together with both entries, to access$4500 as a String. The two empty
 * callbacks are there only because the interface requires them.
 */
class FieldTextWatcher implements TextWatcher {
    final ContactEditActivity activity;
    final ContactDetail entry;
    final ContactDetail otherEntry;

    FieldTextWatcher(ContactEditActivity activity1, ContactDetail rawentry, ContactDetail rawentry1)
    {
        activity = activity1;
        entry = rawentry;
        otherEntry = rawentry1;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // String.valueOf gives "null" rather than throwing when the Editable is null.
        activity.applyPhoneChange(entry, otherEntry, String.valueOf(editable));
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
