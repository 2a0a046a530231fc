/*
 * Caches one row's title, avatar, name, detail and icon views for ContactListAdapter, with a
 * back-reference to that adapter.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	final ContactListAdapter owner;

	ItemViewHolder(ContactListAdapter adapter) {
		this.owner = adapter;
	}

	TextView titleView;

	ImageView avatarView;

	TextView nameView;

	TextView detailView;

	ImageView iconView;
}
