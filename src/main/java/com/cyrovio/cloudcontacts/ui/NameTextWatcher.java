/*
 * Text watcher that keeps one entry's title in step with its edit field. It puts the entry in
 * editedEntries only when the new text differs from the current title.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class NameTextWatcher
implements TextWatcher {

    final ContactEditActivity activity;
    final ContactDetail entry;

    NameTextWatcher(ContactEditActivity activity, ContactDetail entry)
    {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // Null becomes "null" here. Example: title "Dr" and field "Dr" are equal, so nothing is
        // written and editedEntries is untouched.
        String s = (new StringBuilder()).append("").append(entry.getTitle()).toString();
        String s1 = String.valueOf(editable);
        if(!s1.equals(s))
        {
            entry.setTitle(s1);
            // Keyed by column id, so each entry appears at most once however often it is edited.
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
