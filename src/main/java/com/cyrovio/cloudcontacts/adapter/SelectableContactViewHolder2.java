/*
 * Caches a SelectableContactAdapter2 row's letter header and divider, name, phone, detail text and
 * checkbox, all found once when the row is inflated.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

// SelectableContactAdapter2
class SelectableContactViewHolder2 {
    final SelectableContactAdapter2 adapter;

    TextView letterText;
    View letterDivider;
    TextView nameText;
    TextView phoneText;
    TextView detailText;
    CheckBox checkBox;

    SelectableContactViewHolder2(SelectableContactAdapter2 adapter) {
        this.adapter = adapter;
    }
}
