/*
 * Holds the name label and checkbox of a CheckableContactAdapter row, found once at inflation,
 * together with that adapter.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

// CheckableContactAdapter
class CheckableContactViewHolder {
    final CheckableContactAdapter adapter;

    TextView nameText;
    CheckBox checkBox;

    CheckableContactViewHolder(CheckableContactAdapter adapter) {
        this.adapter = adapter;
    }
}
