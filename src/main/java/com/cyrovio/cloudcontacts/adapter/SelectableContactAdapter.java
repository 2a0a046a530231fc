/*
 * Backs the conversation list, which has three modes that share one row layout: normal, edit (a
 * checkbox per thread, with the selection kept in a map keyed by thread id) and search. In search
 * mode with a non-empty keyword, rows come from filteredContacts, which the ContactFilter from
 * getFilter fills from searchSource; otherwise rows come from the list given to setContacts.
 * bindContact resolves display names from the contact cache and writes them back into each
 * Conversation, so later binds reuse them. setContacts, the selection methods and the mode setters
 * do not refresh the view, so callers must call notifyDataSetChanged themselves.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.Conversation;
import com._21cn.cloudcontact.sdk.model.SmsMessage2;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.cache.DraftCache;
import com.cyrovio.cloudcontacts.cache.GroupCache;
import com.cyrovio.cloudcontacts.ui.account.ConversationListFragment;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectableContactAdapter extends BaseAdapter {

	/**
	 * Log tag, also used by ContactFilter.
	 */
	static final String TAG = SelectableContactAdapter.class.getSimpleName();

    private Context context;
    private String unknownText;
    private String countFormat;

    /**
     * Conversations shown outside keyword search; the list is held by reference, not copied.
     */
    List<Conversation> contacts;
    /**
     * Selected threads keyed by thread id. The map is created on first use by setSelectable(true)
     * or setContactSelected.
     */
    private Map<Long, Conversation> selectedMap;

    /**
     * Package-private, like the fields below, so ContactFilter can read and write them directly.
     */
    boolean searchMode;
    private boolean selectable;
    /**
     * The last filter constraint; a non-empty value switches getCount, getItem and getView to
     * filteredContacts.
     */
    String searchKeyword;
    /**
     * Also receives the empty-view and loading-view visibility calls from ContactFilter.
     */
    ConversationListFragment listener;
    List<SmsMessage2> filteredContacts;
    /**
     * Messages to search, loaded from GroupCache when search mode starts and dropped when it ends.
     */
    List<SmsMessage2> searchSource;

    public SelectableContactAdapter(Context context,
            ConversationListFragment listener) {
        this.context = context;
        this.listener = listener;
        // A format string that receives the thread's message count for the count badge.
        countFormat = context.getString(R.string.contacts_bubble_plus_sign);
        unknownText = context.getString(R.string.contacts_unknow);
    }
    
    private void bindContact(SelectableContactViewHolder holder, int position) {
        // Always reads contacts, because this binder is used only when no search keyword is set.
        Conversation contact = contacts.get(position); 
        
        // avatarView works as the unread marker. INVISIBLE hides it but keeps its space, so row
        // layout stays aligned.
        if (contact.isUnread()) {
            holder.avatarView.setVisibility(View.VISIBLE);
        } else {
            holder.avatarView.setVisibility(View.INVISIBLE);
        }

        // name
        String nameStr = "";
		// The display name is resolved only while it is empty. The result is stored on the
		// Conversation, so later binds skip the cache lookups.
		if (TextUtils.isEmpty(contact.getDisplayName())) {
			// An empty address or one with no comma is looked up as a single number. On a hit, the
			// contact's name and id are stored; otherwise the address itself becomes the display
			// name.
			if (TextUtils.isEmpty(contact.getAddress())
					|| !contact.getAddress().contains(",")) {
				String phone = ContactsUtils.normalizePhone(contact.getAddress());
				Contact c = ContactListCache.getContactByPhone(phone);
				if (c != null) {
					contact.setDisplayName(c.getName());
					contact.setHasContact(true);
					// The cached contact id must be a decimal number string for parseLong.
					contact.setContactId(Long.parseLong(c.getContactId()));
					
				} else {
					contact.setDisplayName(contact.getAddress());
					contact.setHasContact(false);
				}
			} else {
				// Group threads: each comma-separated number is normalized and looked up, and
				// matching name and number lists are built. hasContact ends up reflecting only the
				// last number, because each pass overwrites it. For example, with two numbers
				// where only the first belongs to a saved contact Ann, the name becomes "Ann,"
				// followed by the second normalized number.
				String[] phoneArray = contact.getAddress().split(",");
				String mobileStr = "";
				
				for (int i = 0; i < phoneArray.length; i++) {
					String phone = ContactsUtils.normalizePhone(phoneArray[i]);
					Contact c = ContactListCache.getContactByPhone(phone);
					mobileStr += phone + ",";
					if (c != null) {
						nameStr += c.getName() + ",";
						contact.setHasContact(true);
					} else {
						nameStr += phone + ",";
						contact.setHasContact(false);
					}
				}
				// Drops the trailing comma and rewrites the address with the normalized numbers.
				if (!TextUtils.isEmpty(mobileStr)) {
					contact.setAddress(mobileStr.substring(0,
							mobileStr.length() - 1));
				}
				// nameStr is empty only when the split gives no parts, as with an address of just
				// commas; the address is then used as the name.
				if (!TextUtils.isEmpty(nameStr)) {
					contact.setDisplayName(nameStr.substring(0,
							nameStr.length() - 1));
				} else {
					contact.setDisplayName(contact.getAddress());
				}
			}
		}
        
        holder.nameView.setText(contact.getDisplayName());

        // primary line
        holder.primaryView.setText(DateUtils.formatSmartTime(context,
                contact.getDate()));

        // tag
        if (contact.getMessageCount() > 1) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(String.format(countFormat, contact.getMessageCount()));
        } else {
            holder.tagView.setVisibility(View.GONE);
        }

        // status line
        String companyInfo = ContactsUtils.decodeSubject(contact.getSnippet(), contact.getSnippetCharset());
        
        // Without an attachment, the decoded snippet is shown, or the unknown text with the flag
        // when the snippet is empty. With an attachment the flag always shows, and the unknown
        // text replaces an empty raw snippet.
        if (contact.getHasAttachment() == 0) {
            if (!TextUtils.isEmpty(companyInfo)) {
                holder.flagView.setVisibility(View.GONE);
                nameStr = companyInfo;
                holder.secondaryView.setText(nameStr);
            } else {
                holder.flagView.setVisibility(View.VISIBLE);
                holder.secondaryView.setText(unknownText);
            }
        } else {
            holder.flagView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(contact.getSnippet())) {
                nameStr = unknownText;
                holder.secondaryView.setText(nameStr);
            } else {
                holder.secondaryView.setText(companyInfo);
            }
        }

        // draft indicator
        if (DraftCache.getInstance().containsThread(contact.getThreadId())) {
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }

        // The manufacturer match ignores case. Elsewhere, any positive send status shows the icon.
        if (!Build.MANUFACTURER.toLowerCase().contains("meizu")) {
			if (contact.getSendStatus() > 0) {
				holder.iconView.setVisibility(View.VISIBLE);
			} else {
				holder.iconView.setVisibility(View.GONE);
			}
		} else {
			// on Meizu devices the icon is only shown for status 5
			if (5 == contact.getSendStatus()) {
				holder.iconView.setVisibility(View.VISIBLE);
			} else {
				holder.iconView.setVisibility(View.GONE);
			}
		}

     // select box
        switch (contact.getSelectState()) {
        // Every select state takes this default branch, so the checkbox depends only on edit mode
        // and the selection map. In edit mode the checkbox takes the place of the date.
        default:
            if (selectable) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.primaryView.setVisibility(View.GONE);
                if (null != selectedMap) {
                    if (selectedMap.containsKey(contact.getThreadId())) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } else {
                    holder.checkBox.setChecked(false);
                }

            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.primaryView.setVisibility(View.VISIBLE);
            }
            break;
        }
    
    }
    
    /**
     * Substring match against address, sender and body; a null or empty keyword matches
     * everything. The keyword and body are lowercased and stripped of whitespace, but address and
     * sender are compared as they are. So keyword "Hello World" matches body "hello  world!",
     * while keyword "Ann" becomes "ann" and does not match sender "Ann".
     */
    boolean matchesKeyword(SmsMessage2 sms, String keyword) {
        if (keyword == null || keyword.equals("")) {
            return true;
        }

        String fixedKeyword = keyword.toLowerCase().replaceAll("\\s+", "");
        String nullValue = "";
        String address = sms.getAddress();
        String name = sms.getSender();
        String body = sms.getBody();

        // Missing fields become empty strings so the contains checks never see null.
        if (TextUtils.isEmpty(address)) {
            address = nullValue;
        }
        if (TextUtils.isEmpty(name)) {
            name = nullValue;
        }
        if (TextUtils.isEmpty(body)) {
            body = nullValue;
        }
        // A keyword of only whitespace is empty by this point and matches every message, because
        // any string contains the empty string.
        if (TextUtils.isEmpty(fixedKeyword)) {
            fixedKeyword = nullValue;
        }

        body = body.toLowerCase().replaceAll("\\s+", "");

        return address.contains(fixedKeyword)
                || body.contains(fixedKeyword)
                || name.contains(fixedKeyword);
    }

    /**
     * Search rows show sender, time and message body, and hide the badges that apply only to
     * threads. The sender is resolved the same way as in ContactFilter and cached on the message.
     */
    private void bindSearchResult(SelectableContactViewHolder holder, int position) {
        SmsMessage2 contact = filteredContacts.get(position);

        holder.avatarView.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(contact.getSender())) {
            String phone = ContactsUtils.normalizePhone(contact.getAddress());
            Contact c = ContactListCache.getContactByPhone(phone);
            if (c != null) {
            	contact.setSender(c.getName());
            } else {
            	contact.setSender(contact.getAddress());
            }
        }
        holder.nameView.setText(contact.getSender());
        holder.primaryView.setText(DateUtils.formatSmartTime(context,
                contact.getDate() ));
        holder.secondaryView.setText(contact.getBody());
        holder.tagView.setVisibility(View.GONE);
        holder.flagView.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.GONE);
        holder.statusView.setVisibility(View.GONE);
    }

    /**
     * Returns a new filter on each call; all filters share state through this adapter's fields.
     */
    public Filter getFilter() {
        return new ContactFilter(this);
    }

    // selection
    public void setContactSelected(Conversation contact, boolean select) {
        // Keyed by thread id, so selecting the same thread twice keeps one entry.
        if (selectedMap == null) {
            selectedMap = new HashMap<Long, Conversation>();
        }
        if (select) {
            selectedMap.put(contact.getThreadId(), contact);
        } else {
            selectedMap.remove(contact.getThreadId());
        }
    }
    public void setContacts(List<Conversation> contacts) {
        // Stores the caller's list by reference and does not refresh the view.
        this.contacts = contacts;
    }
    public void selectAll(boolean selectAll) {
        // Selecting all puts every thread in the map, and deselecting clears it. The map must
        // already exist, which setSelectable(true) ensures.
        if (contacts != null) {
            if (selectAll) {
                for (Conversation contact : contacts) {
                    selectedMap.put(contact.getThreadId(), contact);
                }
            } else {
                selectedMap.clear();
            }
        }
    }
    public boolean isContactSelected(Conversation contact) {
        // Returns false for a null contact or when nothing was ever selected.
        if (selectedMap == null || contact == null) {
            return false;
        }
        return selectedMap.containsKey(contact.getThreadId());
    }

    // search
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
        // Entering search reloads the searchable messages and drops old results. Leaving search
        // also clears the keyword, so rows return to the conversation list.
        if (searchMode) {
            searchSource = GroupCache.loadGroups(context);
            filteredContacts = null;
        } else {
            searchSource = null;
            filteredContacts = null;
            searchKeyword = null;
        }
    }
    public boolean isSearchMode() {
        return searchMode;
    }

    // edit mode
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (!selectable) {
            // Clears any selection made while in edit mode, if a selection map exists.
            if (selectedMap != null) {
                selectedMap.clear();
            }
        } else {
            // Entering edit mode makes sure the map exists before selectAll or the checkboxes use
            // it.
            if (selectedMap == null) {
                selectedMap = new HashMap<Long, Conversation>();
            }
        }
    }
    public boolean isSelectable() {
        return selectable;
    }
    public Map<Long, Conversation> getSelectedMap() {
        // Returns the live map when it exists, so caller changes affect the selection; otherwise
        // returns a new empty map that the adapter does not keep.
        return selectedMap != null ? selectedMap : new HashMap<Long, Conversation>();
    }

    // adapter methods
    @Override
    public int getCount() {
        // Uses the same routing as getItem and getView: filteredContacts during keyword search,
        // contacts otherwise. A null list counts as zero rows.
        int count = 0;
        if (searchMode) {
            if (!TextUtils.isEmpty(searchKeyword)) {
                count = (filteredContacts != null) ? filteredContacts.size() : 0;
            } else {
                count = contacts != null ? contacts.size() : 0;
            }
        } else {
            count =  (contacts != null) ? contacts.size() : 0;
        }
        return count;
    }
    @Override
    public Object getItem(int position) {
        Object object = null;
        if (searchMode) {
            if (!TextUtils.isEmpty(searchKeyword)) {
                object =  (filteredContacts != null) ? filteredContacts.get(position) : null;
            } else {
                object = contacts != null ? contacts.get(position) : null;
            }
        } else {
            object =  (contacts != null) ? contacts.get(position) : null;
        }
        return object;
    }
    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids move when the list changes.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectableContactViewHolder h = null;
        // New rows inflate the thread layout and cache their child views in a holder stored as the
        // view's tag.
        if (convertView == null) {
            h = new SelectableContactViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_message_thread, null);
            h.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            h.nameView = (TextView) convertView.findViewById(R.id.from);
            h.primaryView = (TextView) convertView.findViewById(R.id.date);
            h.secondaryView = (TextView) convertView.findViewById(R.id.status);
            h.tagView = (TextView) convertView.findViewById(R.id.count);
            h.flagView = (ImageView) convertView.findViewById(R.id.mark);
            h.iconView = (ImageView) convertView.findViewById(R.id.icon);

            h.statusView = (TextView) convertView.findViewById(R.id.draft);
            h.checkBox = (CheckBox) convertView.findViewById(R.id.select);
            convertView.setTag(h);
        } else {
            h = (SelectableContactViewHolder) convertView.getTag();
        }

        // Search rows are used only once a keyword is set; an empty search box still shows the
        // conversations.
        if (searchMode) {
            if (!TextUtils.isEmpty(searchKeyword)) {
                bindSearchResult(h, position);
            } else {
                bindContact(h, position);
            }
        } else {
            bindContact(h, position);
        }

        return convertView;
    }

}
