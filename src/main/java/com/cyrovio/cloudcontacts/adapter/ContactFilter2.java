/*
 * Filters the adapter's members against a typed query and hands the result back to it.
 * performFiltering, which Android's Filter runs off the UI thread, stores the normalized query,
 * resets matchKey and keeps each member that matchesQuery accepts. publishResults runs on the UI
 * thread, installs the list as filteredItems and tells the listener and the list view whether any
 * rows remain.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.text.TextUtils;
import android.widget.Filter;

import com.cyrovio.cloudcontacts.flock2.FlockMemberInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 搜索过滤器
 */
class ContactFilter2 extends Filter {
	
  /** 外部适配器 */
  final SearchableContactAdapter adapter;

  ContactFilter2(SearchableContactAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  protected FilterResults performFiltering(CharSequence prefix) {
    synchronized (this) {
      FilterResults results = new FilterResults();

       // The stored query is lower-cased with all whitespace removed, so "Li Ming" becomes
       // "liming"; getView highlights using this form.
       adapter.query = prefix.toString().toLowerCase(
          Locale.getDefault()).replaceAll("\\s+", "");
		// With matchKey empty, matchesQuery starts from the new query.
		adapter.matchKey = "";
		if (TextUtils.isEmpty(prefix)) {
			// An empty prefix returns allItems itself, not a copy.
			results.values = adapter.allItems;
			results.count = adapter.allItems.size();
		} else {
			ArrayList<FlockMemberInfo> nameItems = new ArrayList<FlockMemberInfo>();
			int itemSize = 0;
			if (adapter.allItems != null && adapter.allItems.size() != 0) {
				itemSize = adapter.allItems.size();
			}
			for (int i = 0; i < itemSize; i++) {
				final FlockMemberInfo item = adapter.allItems.get(i);
				if (adapter.matchesQuery(item, prefix.toString(), true)) {
					nameItems.add(item);
				}
			}
			results.values = nameItems;
			results.count = nameItems.size();
		}

      return results;
    }
  }

  /**
   * 得到过滤结果
   */
  @Override
  protected void publishResults(CharSequence constraint, FilterResults results) {
    @SuppressWarnings("unchecked")
    ArrayList<FlockMemberInfo> filtered = (ArrayList<FlockMemberInfo>) results.values;
    adapter.filteredItems = filtered;
    // With an empty query the full list is shown directly, whatever the filter returned.
    if (TextUtils.isEmpty(adapter.query)) {
      adapter.filteredItems = (ArrayList<FlockMemberInfo>) adapter.allItems;
    }

    if (adapter.filteredItems != null && adapter.filteredItems.size() > 0) {
      if (adapter.listener != null) {
        adapter.listener.onResultsChanged(true);
      }
      adapter.notifyDataSetChanged();
    } else {
      if (adapter.listener != null) {
        adapter.listener.onResultsChanged(false);
      }
      adapter.notifyDataSetInvalidated();
    }
  }
}
