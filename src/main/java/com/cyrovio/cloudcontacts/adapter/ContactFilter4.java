/*
 * Filters the adapter's call-log and contact rows against a typed keyword and hands the matches
 * back to the adapter. performFiltering first narrows rows already loaded, reusing the previous
 * results when the new keyword extends the old one. When a fresh search is flagged, it also
 * matches cached contacts not already listed and turns their phone numbers into extra rows. It
 * reads and writes the adapter's keyword, list and flag fields directly, so state carries over
 * between passes. publishResults then swaps in the new list and reports whether anything matched.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.text.TextUtils;
import android.widget.Filter;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactCallLog;
import com.cyrovio.cloudcontacts.cache.ContactListCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ContactFilter4 extends Filter {
    
    /**
     * Adapter whose lists, keywords and matching helpers this filter reads and updates.
     */
    final ContactListAdapter3 adapter;
    
    ContactFilter4(ContactListAdapter3 adapter) {
	this.adapter = adapter;
    }
    
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
	FilterResults results = new FilterResults();
	List<ContactCallLog> passedItems = new ArrayList<ContactCallLog>();
	// The adapter's keyword fields and needsRemoteSearch flag are read and changed under this
	// filter's lock; getFilter returns a new filter each call, so the lock only orders passes made
	// through one instance.
	synchronized (this) {
	    adapter.searchKeyword = constraint.toString();

	    List<ContactCallLog> original = new ArrayList<ContactCallLog>();
	    // A longer keyword that extends the previous one can only narrow the results, so it refilters
	    // the current results. For example, going from "13" to "138" searches the entries shown for "13".
	    if (adapter.lastKeyword.length() < adapter.searchKeyword.length()
		    && adapter.searchKeyword.startsWith(adapter.lastKeyword)) {
		original.clear();
		original.addAll(adapter.filteredContacts);
	    } else {
		original.clear();
		original.addAll(adapter.allContacts);
		// Any keyword that is not an extension, such as a shorter or edited one, restarts from the
		// full list and turns the cache search back on.
		adapter.needsRemoteSearch = true;
	    }
	    adapter.lastKeyword = adapter.searchKeyword;

	    // Whitespace is stripped, so typing "138 0" searches for "1380".
	    String key = constraint.toString().replaceAll("\\s+", "");

	    if (TextUtils.isEmpty(key)) {
		// Every keyword extends "", so the next keyword takes the narrowing branch and skips the
		// reset above; setting the flag here keeps the cache search armed for it.
		adapter.needsRemoteSearch = true;
	    }

	    // 首先从已经加载的联系人列表中过滤
	    if (original != null && original.size() != 0) {
		for (int i = 0; i < original.size(); i++) {
		    ContactCallLog l = original.get(i);
		    if (adapter.matchesItem(l, key)) {
			passedItems.add(l);
		    }
		}
	    }

	    // 接着从缓存中过滤联系人
	    if (!TextUtils.isEmpty(key)
		    && ContactListCache.getContactMap() != null
		    && adapter.needsRemoteSearch) {
		// Keeps cached contacts whose map key is not a number already shown in the adapter, and
		// skips repeats of the same contact object.
		List<Contact> list = new ArrayList<Contact>();
		Map<String, Contact> cachedContacts = ContactListCache.getContactMap();
		for (String k : cachedContacts.keySet()) {
		    Contact c = cachedContacts.get(k);
		    if (!list.contains(c)
			    && !adapter.listedContacts.containsKey(k)) {
			list.add(c);
		    }
		}
		list = adapter.filterContacts(list, key);
		if (list != null && !list.isEmpty()) {
		    // 此处已经返回和搜索条件符合的联系人
		    List<ContactCallLog> lis = adapter.collectPhoneItems(
			list, key);
		    passedItems.addAll(lis);
		}
		// Cleared so later keywords that extend this one refilter the shown rows instead of
		// rescanning the cache.
		adapter.needsRemoteSearch = false;
	    }
	}

	results.values = passedItems;
	results.count = passedItems.size();
	return results;
    }
    
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
	int count = 0;
	if (results == null) {
	    adapter.filteredContacts = new ArrayList<ContactCallLog>();
	} else {
	    // results.values holds the list built in performFiltering.
	    adapter.filteredContacts = (ArrayList<ContactCallLog>) results.values;
	    count = results.count;
	    if (adapter.filteredContacts == null) {
	        adapter.filteredContacts = new ArrayList<ContactCallLog>();
	    }
	}
	// A non-empty result redraws the list and reports true; an empty result invalidates the list
	// and reports false.
	if (count > 0) {
	    if (adapter.resultListener != null) { //对搜索结果进行监听
	        adapter.resultListener.onSearchResult(true);
	    }
	    adapter.notifyDataSetChanged();
	} else {
	    if (adapter.resultListener != null) {
	    	adapter.resultListener.onSearchResult(false);
	    }
	    adapter.notifyDataSetInvalidated();
	}
    }
    
}
