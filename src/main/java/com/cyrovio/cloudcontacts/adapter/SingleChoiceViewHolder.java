/*
 * Caches a radio row's label and check icon views, linked to the owning SingleChoiceAdapter.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SingleChoiceViewHolder {
    ImageView checkIcon;
    TextView labelView;
    final SingleChoiceAdapter owner;

    SingleChoiceViewHolder(SingleChoiceAdapter adapter) {
        owner = adapter;
    }
}
