/*
 * Caches the views of one search_by_phone_child row so PhoneNumberAdapter can refill recycled rows
 * without repeated lookups.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for the PhoneNumberAdapter.
 */
class PhoneNumberHolder {

	TextView nameView;
	TextView detailView;
	TextView extraView;
	ImageView iconView;

	/** outer adapter */
	final PhoneNumberAdapter owner;

	PhoneNumberHolder(PhoneNumberAdapter adapter) {
		this.owner = adapter;
	}
}
