/*
 * Caches the count, subtitle, title and checkbox views of a group row, linked to its owning
 * adapter.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class GroupViewHolder {
    TextView countView;
    CheckBox checkBox;
    TextView subtitleView;
    TextView titleView;
    final ContactListAdapter4 owner;

    GroupViewHolder(ContactListAdapter4 adapter) {
        owner = adapter;
    }
}
