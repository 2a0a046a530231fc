package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Sends every finished edit, together with both entries, to ContactEditActivity.applyFieldChange as a String. The two empty
 * callbacks are there only because the interface requires them.
 */
class FieldTextWatcher implements TextWatcher {
    final ContactEditActivity activity;
    final ContactDetail entry;
    final ContactDetail otherEntry;

    FieldTextWatcher(ContactEditActivity activity, ContactDetail entry, ContactDetail otherEntry)
    {
        this.activity = activity;
        this.entry = entry;
        this.otherEntry = otherEntry;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // String.valueOf gives "null" rather than throwing when the Editable is null.
        activity.applyFieldChange(entry, otherEntry, String.valueOf(editable));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
