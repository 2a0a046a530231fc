/*
 * Caches the views of one search_hits_child row, including the header container that
 * SearchHitAdapter shows only at position 3.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * holder for SearchHitAdapter
 */
class SearchHitHolder {

	LinearLayout container;
	TextView contentView;
	TextView dateView;

	/** outer adapter */
	final SearchHitAdapter owner;

	SearchHitHolder(SearchHitAdapter adapter) {
		owner = adapter;
	}
}
