/*
 * Caches a conversation row's child views for SelectableContactAdapter, which gives some of them
 * special roles: avatarView marks unread threads and statusView marks drafts.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class SelectableContactViewHolder {
    ImageView avatarView;
    CheckBox checkBox;
    ImageView flagView;
    ImageView iconView;
    TextView nameView;
    final SelectableContactAdapter owner;
    TextView primaryView;
    TextView secondaryView;
    TextView statusView;
    TextView tagView;

    SelectableContactViewHolder(SelectableContactAdapter adapter) {
        owner = adapter;
    }
}
