package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Sends every edit of this field to applyPhoneChange as a String with both entries.
 */
class EntryKeyTextWatcher implements TextWatcher
{
    final ContactEditActivity activity;
    final ContactDetail entry;
    final ContactDetail otherEntry;

    EntryKeyTextWatcher(ContactEditActivity activity1, ContactDetail rawentry, ContactDetail rawentry1)
    {
        activity = activity1;
        entry = rawentry;
        otherEntry = rawentry1;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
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
