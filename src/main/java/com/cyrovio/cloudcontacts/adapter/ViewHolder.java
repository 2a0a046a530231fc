/*
 * Caches one row's child views so getView looks them up only when the row is inflated; the holder
 * is kept as the row's tag and refilled on every bind.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
    final CardListAdapter adapter;

    View itemView;

    View dividerView;

    View headerLayout;

    TextView headerText;

    TextView nameText;

    TextView detailText;

    Button saveButton;

    Button deleteButton;

    LinearLayout contentLayout;

    RelativeLayout sideLayout;

    ImageView bizIcon;

    ViewHolder(CardListAdapter adapter) {
        this.adapter = adapter;
    }
}
