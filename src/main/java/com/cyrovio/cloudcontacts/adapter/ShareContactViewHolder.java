/*
 * Caches the letter header, divider, name, number, location and check box views of one
 * share-contact row, with a back-reference to its adapter.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class ShareContactViewHolder {
	final ShareContactAdapter owner;

	ShareContactViewHolder(ShareContactAdapter adapter) {
		this.owner = adapter;
	}

	TextView letterHeader;

	View headerDivider;

	TextView nameText;

	TextView phoneText;

	TextView locationText;

	CheckBox checkBox;
}
