/*
 * Caches the views of one search_contact_entry row so SearchableContactAdapter.getView can refill
 * a recycled row without repeating findViewById lookups.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 联系人holder
 */
class ContactViewHolder {

  TextView headerView;
  View separator;
  TextView nameView;
  TextView numberView;
  TextView labelView;
  ImageView iconView;

  /** outer adapter */
  final SearchableContactAdapter owner;

  ContactViewHolder(SearchableContactAdapter adapter) {
    this.owner = adapter;
  }
}
