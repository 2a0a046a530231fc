/*
 * Text watcher for one edit field. After each change it converts the whole current text with
 * String.valueOf and hands it to ContactEditActivity.applyFieldChange with the entry and its
 * paired otherEntry, so the activity decides what gets updated.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Sends every edit of this field to applyFieldChange as a String with both entries.
 */
class EntryKeyTextWatcher implements TextWatcher
{
    final ContactEditActivity activity;
    final ContactDetail entry;
    final ContactDetail otherEntry;

    EntryKeyTextWatcher(ContactEditActivity activity, ContactDetail entry, ContactDetail otherEntry)
    {
        this.activity = activity;
        this.entry = entry;
        this.otherEntry = otherEntry;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // String.valueOf never throws here. A null Editable would become the text "null".
        activity.applyFieldChange(entry, otherEntry, String.valueOf(editable));
    }

    /**
     * Only the finished text matters, so both of these callbacks stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
