/*
 * Caches the header container, header text, name, detail and icon views of one grouped row, with a
 * back-reference to its adapter.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SectionedViewHolder {
	final SectionedListAdapter owner;

	SectionedViewHolder(SectionedListAdapter adapter) {
		this.owner = adapter;
	}

	public View headerLayout;

	public TextView headerText;

	public TextView nameText;

	public TextView detailText;

	public ImageView iconView;
}
