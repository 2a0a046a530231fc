/*
 * Tap handler for a type label on a row with a paired entry. It stores entry, otherEntry and the
 * label view on the activity, replacing any earlier selection, then opens the picker with mode 2.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Sets both selected entries and the view without a null check, then calls openTypePicker with 2.
 */
class SelectTypedEntryClickListener implements View.OnClickListener {

    final ContactEditActivity activity;
    final ContactDetail entry;
    final ContactDetail otherEntry;
    final TextView view;

    SelectTypedEntryClickListener(ContactEditActivity activity, ContactDetail entry, ContactDetail otherEntry, TextView view)
    {
        this.activity = activity;
        this.entry = entry;
        this.otherEntry = otherEntry;
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // The fields are written before openTypePicker because the call carries only the mode
        // number. Without them the picker would act on a previous selection.
        activity.selectedEntry = entry;
        activity.entry = otherEntry;
        activity.typeNameView = view;
        activity.openTypePicker(2);
    }
}
