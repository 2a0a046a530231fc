/*
 * Caches a search result row's letter header, divider, name, number and info views for reuse by
 * SearchResultAdapter.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.view.View;
import android.widget.TextView;

class SearchResultViewHolder {
    View dividerView;
    TextView infoView;
    TextView letterView;
    TextView nameView;
    TextView numberView;
    final SearchResultAdapter owner;

    SearchResultViewHolder(SearchResultAdapter adapter) {
        owner = adapter;
    }
}
