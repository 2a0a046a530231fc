/*
 * Runs the message search for SelectableContactAdapter. performFiltering runs on the filter's
 * worker thread: it scans the adapter's searchSource messages, fills in missing sender names from
 * the contact cache, and keeps the ones that match the keyword. publishResults then stores the
 * matches as filteredContacts, sets the empty and loading indicators through the adapter's
 * listener, and refreshes the list. Both steps read and write the adapter's package-private fields
 * directly, and both do nothing unless the adapter is in search mode.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.SmsMessage2;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

class ContactFilter extends Filter {
    final SelectableContactAdapter owner;

    ContactFilter(SelectableContactAdapter adapter) {
        super();
        owner = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint)
    {
    	FilterResults results;
        results = new FilterResults();
        // Outside search mode the results stay empty (null values, zero count), and publishResults
        // ignores them as well.
        if(owner.searchMode)
        {
            List list = new ArrayList();
            if(constraint != null) {
                // The raw constraint is stored as the adapter's keyword, so getCount and getView
                // switch to filtered rows once it is non-empty.
                owner.searchKeyword = constraint.toString();
                if(owner.searchSource != null && owner.searchSource.size() != 0) {
                    DebugLog.logError(SelectableContactAdapter.TAG, (new StringBuilder("search list size :")).append(owner.searchSource.size()).toString());
                    int i = 0;
                    for(int j = owner.searchSource.size(); i < j; i++) {
                    	
                    	SmsMessage2 item = (SmsMessage2)owner.searchSource.get(i);
                        DebugLog.debug(SelectableContactAdapter.TAG, (new StringBuilder("test search message, ")).append(item.getAddress()).append(", ").append(item.getBody()).toString());
                        // The sender is resolved once and cached on the message: the contact's
                        // name if the normalized address is in the contact cache, otherwise the
                        // raw address. This lets name searches match.
                        if(TextUtils.isEmpty(item.getSender()))
                        {
                        	String phone = ContactsUtils.normalizePhone(item.getAddress());
							Contact c = ContactListCache.getContactByPhone(phone);
                            if(c != null)
                            {
                                item.setSender(c.getName());
                            } else
                            {
                                item.setSender(item.getAddress());
                            }
                        }
                        // Whitespace is stripped here and again inside matchesKeyword, so a
                        // keyword such as "ab c" is tested as "abc".
                        if(owner.matchesKeyword(item, owner.searchKeyword.replaceAll("\\s+", "")))
                        {
                            list.add(item);
                            DebugLog.debug(SelectableContactAdapter.TAG, "test search message, add");
                        }
                    }

                } else {
                    DebugLog.logError(SelectableContactAdapter.TAG, "search list is null.");
                }
                results.values = list;
                results.count = list.size();
            } else {
                // A null constraint yields an empty list with zero count rather than null values.
                List emptyList = new ArrayList();
                results.values = emptyList;
                results.count = emptyList.size();
            }
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results)
    {
        if(owner.searchMode)
        {
            // Every search-mode branch above puts an ArrayList in values, so this cast holds.
            owner.filteredContacts = (ArrayList)results.values;
            // The empty view shows only when a non-empty keyword matched nothing. With no keyword,
            // the empty view is hidden and the loading view is shown if the conversation list has
            // not been filled yet.
            if(results.count > 0)
            {
                owner.listener.setEmptyVisibility(View.GONE);
            } else
            if(!TextUtils.isEmpty(owner.searchKeyword))
            {
                owner.listener.setEmptyVisibility(View.VISIBLE);
            } else
            {
                owner.listener.setEmptyVisibility(View.GONE);
                if(owner.contacts == null || owner.contacts.size() == 0)
                {
                owner.listener.setLoadingVisibility(View.VISIBLE);
                }   
            }

            owner.notifyDataSetChanged();
        }
    }
}
