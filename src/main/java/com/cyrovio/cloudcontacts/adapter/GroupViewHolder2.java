/*
 * Caches a GroupAdapter row's name label and check icon so getView need not look them up again.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.widget.ImageView;
import android.widget.TextView;

// GroupAdapter
class GroupViewHolder2 {
    final GroupAdapter adapter;

    TextView nameText;
    ImageView checkIcon;

    GroupViewHolder2(GroupAdapter adapter) {
        this.adapter = adapter;
    }
}
