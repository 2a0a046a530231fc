/*
 * Caches the icon, label, container, badge and check views of one menu row, with a back-reference
 * to its adapter.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class IconTextViewHolder {
	final IconTextAdapter owner;

	IconTextViewHolder(IconTextAdapter adapter) {
		this.owner = adapter;
	}

	ImageView icon;

	TextView label;

	LinearLayout container;

	TextView badge;

	ImageView check;
}
