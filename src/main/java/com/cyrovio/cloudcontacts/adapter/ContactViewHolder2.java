/*
 * Caches the name, number and info views of one contact row so they are looked up once per
 * inflated view.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.widget.TextView;

class ContactViewHolder2 {
	TextView nameView;
	TextView numberView;
	TextView infoView;
}
