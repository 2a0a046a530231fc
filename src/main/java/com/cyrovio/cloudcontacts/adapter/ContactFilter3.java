/*
 * Filters the adapter's contacts for a query and publishes the result into the adapter's visible
 * list. performFiltering normalizes the query into the adapter's filterText, picks the tail list
 * in grouped mode or the full list otherwise, and keeps contacts accepted by matchesKeyword.
 * publishResults copies the kept contacts into visibleContacts, sets the filtering flag and tells
 * the listener whether any rows remain.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.text.TextUtils;
import android.widget.Filter;

import com._21cn.cloudcontact.sdk.model.Contact;

import java.util.ArrayList;
import java.util.Locale;

class ContactFilter3 extends Filter {
	final ContactAdapter adapter;
	ContactFilter3(ContactAdapter adap){
		adapter = adap;
	}
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		// Filter runs this off the UI thread; the lock on the filter makes filtering passes take
		// turns, but the adapter fields written here are read by getView without a lock.
		synchronized (this) {
			FilterResults filterResults = new FilterResults();
			adapter.filterText = constraint.toString().toLowerCase(Locale.getDefault())
                    .replaceAll("\\s+", "");
			
			// Clearing this makes matchesKeyword start each pass without a cached keyword.
			adapter.matchedKeyword = "";
			
			// An empty query returns the full list itself; publishResults copies it, so
			// visibleContacts never becomes the same object as allContacts.
			if(TextUtils.isEmpty(constraint)){
				filterResults.values = adapter.allContacts;
				filterResults.count = adapter.allContacts.size();
			}else{
				ArrayList<Contact> keptContacts = new ArrayList<Contact>();
				// In grouped mode only the tail contacts are searched
				if(adapter.groupedMode){
					if(adapter.tailContacts != null && adapter.tailContacts.size()!=0){
						int numEntries = adapter.tailContacts.size();
						for (int i= 0; i<numEntries; i++){
							Contact contact = adapter.tailContacts.get(i);
							if(adapter.matchesKeyword(contact, constraint.toString(), true)){
								keptContacts.add(contact);
							}
						}
					}
				}else{
					if(adapter.allContacts != null && adapter.allContacts.size()!=0){
						int numEntries = adapter.allContacts.size();
						for (int i= 0; i<numEntries; i++){
							Contact contact = adapter.allContacts.get(i);
							if(adapter.matchesKeyword(contact, constraint.toString(), true)){
								keptContacts.add(contact);
							}
						}
					}
				}
				
				
				
				filterResults.values = keptContacts;
				filterResults.count =keptContacts.size();
				
			}
			return filterResults;
		}
	}
	@Override
	protected void publishResults(CharSequence constraint,
			FilterResults filterResults) {
		ArrayList<Contact> filtered_Contacts = (ArrayList<Contact>) filterResults.values;
		
		adapter.visibleContacts.clear();
		adapter.visibleContacts.addAll(filtered_Contacts);
		// A query made only of spaces, such as "  ", normalizes to an empty filterText, so the
		// full list is restored and filtering is turned off.
		if (TextUtils.isEmpty(adapter.filterText)) {
			adapter.visibleContacts.clear();
			adapter.visibleContacts.addAll(adapter.allContacts);
			adapter.filtering = false;
		}else{
			adapter.filtering = true;
		}
		// An empty result invalidates the data set, and a non-empty one only reports a change.
		if (adapter.visibleContacts == null || adapter.visibleContacts.size() <= 0) {

			if (adapter.listener != null) {
				adapter.listener.onResultsAvailable(false);
			}
			adapter.notifyDataSetInvalidated();
		} else {
			
			if (adapter.listener != null) {
				adapter.listener.onResultsAvailable(true);
			}
			
			adapter.notifyDataSetChanged();
		}
		
	}
}
