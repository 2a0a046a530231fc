/*
 * Text watcher that keeps one entry's department in step with its edit field. It marks the entry
 * as edited only when the text really differs from the stored value.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Writes department edits into the entry and puts it in editedEntries, keyed by column id, only
 * on a real change.
 */
class NameFieldWatcher implements TextWatcher
{
    final ContactEditActivity activity;
    final ContactDetail entry;

    NameFieldWatcher(ContactEditActivity activity, ContactDetail entry)
    {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // Appending to "" turns a null department into "null" so it can be compared. Example: the
        // department is null and the field holds "Sales", so "null" differs, the entry is updated
        // and recorded.
        String s = (new StringBuilder()).append("").append(entry.getDepartment()).toString();
        String s1 = String.valueOf(editable);
        if(!s1.equals(s))
        {
            entry.setDepartment(s1);
            // Putting the entry again under the same column id replaces the earlier mapping, so
            // repeated edits leave one record per entry.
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
