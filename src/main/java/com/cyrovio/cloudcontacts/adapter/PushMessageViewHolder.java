/*
 * Caches the views of one message row: header, body, image, action button and other sections, with
 * a back-reference to the adapter that fills them.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class PushMessageViewHolder {
	final PushMessageAdapter owner;

	PushMessageViewHolder(PushMessageAdapter adapter) {
		this.owner = adapter;
	}

	TextView headerView;

	View divider;

	ImageView imageView;

	TextView bodyView;

	Button actionButton;

	View secondaryView;

	ImageView iconView;

	TextView subtitleView;

	ProgressBar progressBar;

	View footerView;

	TextView titleView;

	ImageView leadingIcon;

	TextView timeView;

	ImageView trailingIcon;

}
