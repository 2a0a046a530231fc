package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Keeps contactName in step with every edit, then passes the entry and the raw Editable to
 * updateEntryValue.
 */
class NameWatcher implements TextWatcher {
    final ContactEditActivity activity;
    final ContactDetail entry;

    NameWatcher(ContactEditActivity activity, ContactDetail entry)
    {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // contactName is set before the call, so the result intent carries the latest text.
        activity.name = String.valueOf(editable);
        activity.updateEntryValue(entry, editable);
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
