/*
 * Text watcher that keeps one entry's content text in step with its edit field. It records the
 * entry in editedEntries only when the typed text differs from what the entry already holds.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Writes text edits into the entry's content and records it in editedEntries only when the value
 * has actually changed.
 */
class NameOrgWatcher implements TextWatcher
{
    final ContactEditActivity activity;
    final ContactDetail entry;

    NameOrgWatcher(ContactEditActivity activity, ContactDetail entry)
    {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // A null content text becomes "null" before the comparison. Example: content "abc" and
        // field "abcd" differ, so the content is set to "abcd" and the entry is recorded.
        String s = (new StringBuilder()).append("").append(entry.getContentText()).toString();
        String s1 = String.valueOf(editable);
        if(!s1.equals(s))
        {
            entry.setContentText(s1);
            // The map is keyed by column id, so later edits of the same entry overwrite one
            // mapping instead of adding more.
            activity.editedEntries.put(entry.getColumnId(), entry);
        }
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
