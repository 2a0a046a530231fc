/*
 * Caches the views of one flock_event_child row; EventListAdapter.getView fills them and keeps the
 * holder in the row's tag for reuse.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for EventListAdapter.
 */
class EventViewHolder {

  ImageView statusIcon;
  TextView titleView;
  TextView timeView;
  TextView detailView;
  ImageView avatarView;
  TextView subtitleView;
  Button actionButton;

  /** outer adapter */
  final EventListAdapter owner;

  EventViewHolder(EventListAdapter adapter) {
    this.owner = adapter;
  }
}
