/*
 * Filters a ShareContactAdapter's contacts on a background pass, then publishes the result on the
 * UI side. Filtering keeps each card that ContactsUtils.matchContact accepts for the raw query,
 * and it saves a lowercased, whitespace-free copy of the query as the adapter's keyword.
 * Publishing swaps in the new list, refreshes the list, and sets the activity's empty and loading
 * views from that keyword and the list sizes.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import com.cyrovio.cloudcontacts.model.ContactCard2;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class ShareContactFilter extends Filter {
	final ShareContactAdapter adapter;

	ShareContactFilter(ShareContactAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence prefix) {
		synchronized (adapter.filterLock) {
			FilterResults filterResults = new FilterResults();

			// Runs before the empty check, so an empty query also resets the keyword to "".
			adapter.filterKeyword = prefix.toString().toLowerCase()
					.replaceAll("\\s+", "");
			// 输入框的内容是NULL显示未过滤的值
			if (TextUtils.isEmpty(prefix)) {
				List<ContactCard2> items = adapter.allItems;
				filterResults.values = items;
				filterResults.count = adapter.allItems.size();
			} else {
				ContactsUtils contactsUtils = new ContactsUtils();
				List<ContactCard2> items = new ArrayList<ContactCard2>();
				if (null != adapter.allItems
						&& adapter.allItems.size() != 0) {
					// Matching uses the raw prefix rather than the normalised keyword, so case and
					// spaces in the query reach matchContact unchanged.
					for (int i = 0, s = adapter.allItems.size(); i < s; i++) {
						final ContactCard2 person = adapter.allItems.get(i);
						if (contactsUtils.matchContact(adapter.activity,
								person, prefix.toString(), true)) {
							items.add(person);
						}

					}
				}
				filterResults.values = items;
				filterResults.count = items.size();
			}
			return filterResults;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint,
			FilterResults results) {
		// The cast assumes values is an ArrayList or null.
		ArrayList<ContactCard2> newItems = (ArrayList<ContactCard2>) results.values;
		adapter.visibleItems = newItems;
		// No match shows the empty view and notifies, so the rows already shown are cleared.
		if (!TextUtils.isEmpty(adapter.filterKeyword)) {
			if (adapter.visibleItems != null
					&& adapter.visibleItems.size() > 0) {
				adapter.activity.setEmptyVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			} else {
				adapter.activity.setEmptyVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		} else {
			// With no keyword, the full list is shown again; when it is null or empty, the loading
			// view is shown instead and the list is not refreshed.
			adapter.activity.setEmptyVisibility(View.GONE);
			if (adapter.allItems != null && adapter.allItems.size() > 0) {
				adapter.visibleItems = adapter.allItems;
				adapter.notifyDataSetChanged();
			} else {
				adapter.activity.setLoadingVisibility(View.VISIBLE);
			}

		}

	}
}
