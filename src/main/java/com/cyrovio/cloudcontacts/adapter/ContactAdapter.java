/*
 * Backs a contact list view with section headers, check boxes and search highlighting. Callers
 * load rows with setContacts or setContactGroups, which fill allContacts and copy it into
 * visibleContacts, the list that getCount and getView read. The filter from getFilter runs
 * matchesKeyword over the source list, then replaces visibleContacts and sets filterText and
 * filtering, which getView reads to pick headers, labels and highlights. Selection is kept in a
 * map keyed by keyOf, so setContactSelected, setAllSelected and isContactSelected must build keys
 * the same way.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com.cyrovio.cloudcontacts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContactAdapter extends BaseAdapter implements Filterable{

	/**
	 * Every loaded contact, with head contacts placed before tail contacts; the filter searches it
	 * outside grouped mode and restores it when the query is cleared.
	 */
	List<Contact> allContacts;
	/**
	 * Rows actually shown; positions passed to getView and getContact index into this list, not
	 * into allContacts.
	 */
	List<Contact> visibleContacts;
	/**
	 * In grouped mode only these contacts are searched, so head contacts drop out of any filtered
	 * result.
	 */
	List<Contact> tailContacts;
	/**
	 * Used only for its size: while not filtering, positions below that size are treated as head
	 * rows in getView.
	 */
	private List<Contact> headContacts;
	
	private Context context;
	ResultListener listener;

	/**
	 * Keys come from keyOf: the contact id, or name plus ";" plus mobile when the id is empty.
	 */
	protected Map<String, Contact> selectedContacts;

	private boolean showCheckBox;
	
	boolean groupedMode;
	
	/**
	 * Normalized query from the previous matchesKeyword call, compared with the current one to
	 * decide whether matchedKeyword is reused.
	 */
	private String lastQuery = "";
	String matchedKeyword = "";
	String filterText;
	
	
	private final String TAG = "ContactAdapter";
	// Section character used for the leading group of head contacts
	private char specialSectionChar = ' ';
	/**
	 * True only after publishResults saw a non-empty filterText; it turns off the special head
	 * section and hides most location labels.
	 */
	boolean filtering = false;
		
	private String pendingKeyword = "";
	
	/**
	 * A null tail leaves all state untouched. Head contacts go first so that the head rows keep
	 * positions 0 to headContacts.size() - 1 in allContacts.
	 */
	public void setContactGroups(List<Contact> headContacts, List<Contact> tail){
		if(tail != null){
			this.headContacts = headContacts;
			tailContacts = tail;
			
			allContacts.clear();
			if(headContacts != null && headContacts.size()>0){
				allContacts.addAll(headContacts);
			}
			allContacts.addAll(tail);
			
			visibleContacts.clear();
			visibleContacts.addAll(allContacts);
				
			notifyDataSetChanged();
		}
	}
	
	public void setGroupedMode(boolean grouped){
		groupedMode = grouped;
	}
	
	/**
	 * Does not reset headContacts or tailContacts, so values from an earlier setContactGroups call
	 * still drive grouped mode.
	 */
	public void setContacts(List<Contact> newContacts){
		if(newContacts != null){
			allContacts.clear();
			allContacts.addAll(newContacts);
			
			visibleContacts.clear();
			visibleContacts.addAll(newContacts);
				
			notifyDataSetChanged();
		}
	}
	
	public ContactAdapter(Context context) {
		this.context = context;
		allContacts = new ArrayList<Contact>();
		visibleContacts =  new ArrayList<Contact>();
		selectedContacts= new HashMap<String, Contact>();
		// Takes the first character of a string resource as the section key for head rows; this
		// throws if that resource is empty.
		specialSectionChar = context.getString(R.string.star_market_name).charAt(0);
	}

	@Override
	public int getCount() {
		return visibleContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return getContact(position);
	}
	
	public Contact getContact(int position){
		return visibleContacts.get(position);
	}

	
	public Map<String, Contact> getSelectedContacts() {
		return selectedContacts;
	}


	/**
	 * Adding the same contact twice keeps one entry because the key is the same; any change
	 * redraws the list.
	 */
	public void setContactSelected(Contact c, boolean selected) {
		if (selected) {
			selectedContacts.put(keyOf(c), c);
		} else {
			selectedContacts.remove(keyOf(c));
		}
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// The id is the contact's hashCode, so it depends on how Contact defines hashCode.
		return visibleContacts.get(position).hashCode();
	}
	
	public void setListener(ResultListener l){
		listener = l;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder3 viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_complist, null);
			viewHolder = new ContactViewHolder3(this);
			viewHolder.sectionLetter = (TextView) convertView
					.findViewById(R.id.complist_feeds_index);
			viewHolder.sectionDivider = (View) convertView
					.findViewById(R.id.divider_line02);
			viewHolder.topDivider = (View) convertView
					.findViewById(R.id.divider);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.txt_name);
			viewHolder.phoneText = (TextView) convertView
					.findViewById(R.id.txt_number);

			viewHolder.labelText = (TextView) convertView.findViewById(R.id.txt_location);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.check_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ContactViewHolder3) convertView.getTag();
		}

		// Only the first visible row shows the top divider; recycled views must reset it because a
		// view can move to another position.
		if (position == 0) {
			viewHolder.topDivider.setVisibility(View.VISIBLE);
		} else {
			viewHolder.topDivider.setVisibility(View.GONE);
		}
		
		Contact contact = getContact(position);
		
		
		String name = contact.getName();
		
		String email = contact.getEmail();
		
		String mobile = contact.getMobile();
		if(!TextUtils.isEmpty(mobile)){
			// Spaces are removed before abbreviation, so "138 0000 0000" is passed in as
			// "13800000000".
			mobile = CommonUtils.abbreviate(mobile.replace(" ", ""));
		}
		// Display name falls back in order: name, then abbreviated mobile, then email, then the
		// no-contact string.
		if (!TextUtils.isEmpty(name)) {
			viewHolder.nameText.setText(name);
		} else {
			if(!TextUtils.isEmpty(mobile)){
				viewHolder.nameText.setText(mobile);
			}else{
				if(!TextUtils.isEmpty(email)){
					viewHolder.nameText.setText(email);
				}else{
					viewHolder.nameText.setText(R.string.no_contact);
				}
			}
		}
		
		char section = ' ';
		char pre = ' ';
		
		// Head contacts share one special section while not filtering
		if(position != 0){
			Contact preContact = getContact(position-1);
			// pre is the section of the row above; a head row above counts under the special
			// character, so the header appears only when the section changes.
			if(groupedMode && preContact.isSelected() && !filtering && this.headContacts != null && (position-1)<headContacts.size()){
				pre = specialSectionChar;
			}else{
				pre = preContact.getIndex().charAt(0);
			}
		}

		
		// Reads the first character of getIndex, so a contact with an empty index throws here.
		if(groupedMode && contact.isSelected() && !filtering && this.headContacts != null && position < headContacts.size()){
			section = specialSectionChar;
		}else{
			section = contact.getIndex().charAt(0);
		}
		
		
		String title = context.getString(R.string.ps_start_markers);
		// A header shows only where the section changes: if the row above is in "B" and this row
		// is in "C", this row shows "C"; a second "C" row hides it.
		if (section != pre) {
			viewHolder.sectionLetter.setVisibility(View.VISIBLE);
			viewHolder.sectionDivider.setVisibility(View.VISIBLE);
			// The first head row shows the title string in place of the single special character.
			if(groupedMode && !filtering && contact.isSelected() && position == 0){
				viewHolder.sectionLetter.setText(title);
			}else{
				viewHolder.sectionLetter.setText(section+"");
			}
				
		} else {
			viewHolder.sectionLetter.setVisibility(View.GONE);
			viewHolder.sectionDivider.setVisibility(View.GONE);
		}
		
		
		
		if(!TextUtils.isEmpty(mobile)){
			mobile = mobile.replace(" ", "");
			viewHolder.phoneText.setText(mobile);
		}else{
			viewHolder.phoneText.setText("");
		}
		
		
		String beLocatedCity = contact.resolveLocation(context);
		if(!TextUtils.isEmpty(beLocatedCity)){
			String template= context.getString(R.string.template_location_bracket);
			viewHolder.labelText.setText(String.format(template, beLocatedCity));
		}else{
			viewHolder.labelText.setText("");
		}
		
		if(filtering){
			// While filtering, the location label shows only on rows that matchesKeyword marked as
			// a name or pinyin match; rows matched through a contact detail hide it.
			if(!TextUtils.isEmpty(contact.getSortName()) && contact.getSortName().equals("vnd.android.cursor.item/phone_v2") ){
				viewHolder.labelText.setVisibility(View.VISIBLE);
			}else{
				viewHolder.labelText.setVisibility(View.GONE);
			}
			
		}else{
			viewHolder.labelText.setVisibility(View.VISIBLE);
		}
		
		// Highlight the part of the number or name that matches the filter
		if(!TextUtils.isEmpty(filterText)){
			if(!TextUtils.isEmpty(contact.getSearchNum()) && contact.getSearchNum().contains(filterText)){
				// The span covers the first match. For searchNum "13812345678" and filterText
				// "1234", it starts at index 3 and ends at 3 + 4 = 7.
				int filterColorValueStart = contact.getSearchNum().indexOf(filterText.toString());
				int filterColorValueEnd = filterText.length();
				SpannableString textSp = new SpannableString(contact.getSearchNum());
				ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.color_match_input));
				textSp.setSpan(fcs, filterColorValueStart, filterColorValueStart + filterColorValueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.phoneText.setText(textSp);
			}
			if(!TextUtils.isEmpty(filterText) && !TextUtils.isEmpty(contact.getName())){
				// An alphabetic query against a name that is not alphabetic is taken as a pinyin
				// search, so the highlighted name comes from the contact's pinyin matcher.
				if(CommonUtils.isAlphabetic(filterText) && !CommonUtils.isAlphabetic(contact.getName())){
					if(contact.pinyinMatcher != null){
						contact.pinyinMatcher.setHighlightColor(context.getResources().getColor(R.color.color_match_input));
						
						CharSequence matcher = contact.pinyinMatcher.getHighlightedName();
						if(!TextUtils.isEmpty(matcher)){
							viewHolder.nameText.setText(matcher);
						}
					}					
				}else {
					// Plain substring match on the name; contains is case-sensitive, while
					// filterText is already lowercased.
					if(contact.getName().contains(filterText)){
						int filterColorValueStart = contact.getName().indexOf(filterText.toString());
						int filterColorValueEnd = filterText.length();
						SpannableString textSp = new SpannableString(contact.getName());
						ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.color_match_input));
						textSp.setSpan(fcs, filterColorValueStart, filterColorValueStart + filterColorValueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						viewHolder.nameText.setText(textSp);
					}
				}
			}
			
			
		}
		

		// Check boxes are reset on every bind because row views are recycled.
		if (showCheckBox) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkBox.setVisibility(View.GONE);
		}

		if (isContactSelected(contact)) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
		}

		return convertView;
	}
	
	private String keyOf(Contact contact) {

		// A contact with id "42" is keyed "42"; one with no id, named "Ann" with mobile "555", is
		// keyed "Ann;555".
		return TextUtils.isEmpty(contact.getContactId()) ? contact.getName() + ";" + contact.getMobile() : contact.getContactId();
		
	}
	
	public boolean isContactSelected(Contact contact) {
		return selectedContacts != null	&& contact != null && selectedContacts.containsKey(keyOf(contact));
	}

	
	
	// While searching, a match also records the matched mimetype and text on the contact
	public boolean matchesKeyword(Contact contact, String keyword, boolean isSearching){
		// A null or empty keyword matches every contact.
		boolean found = true;
		String searchKeys = keyword;
		if(searchKeys != null){
			if(!searchKeys.equals("")){
				// The query is lowercased and all whitespace is removed, so " Li  Na " becomes
				// "lina".
				searchKeys = searchKeys.toLowerCase(Locale.getDefault()).replaceAll("\\s+", "");
				
				String phoneNumber = contact.getMobile();
				String contactName = contact.getName();
				String pYName = contact.getPinyin();
				if(TextUtils.isEmpty(phoneNumber)){
					phoneNumber = "";
				}
				if(TextUtils.isEmpty(contactName)){
					contactName = "";
				}
				contactName = contactName.toLowerCase(Locale.getDefault());
				if(TextUtils.isEmpty(pYName)){
					
				}
				
				
				
				String key = searchKeys;
				
				// A stored matchedKeyword is reused only when the query repeats. The filter clears
				// matchedKeyword before each pass, so during filtering key equals the normalized
				// query.
				if(this.lastQuery.equals(key) && !TextUtils.isEmpty(matchedKeyword)){
					key = matchedKeyword;
				}else{
					if(!TextUtils.isEmpty(contactName)){
						
					}
				}
				
				lastQuery = searchKeys;
				
				if(TextUtils.isEmpty(key)){
					key = searchKeys;
				}
				this.matchedKeyword = key;
				
				if(matchedKeyword.equals(searchKeys)){
					matchedKeyword = "";
				}
								
				// With no pinyin matcher, a non-empty keyword never matches.
				if (contact.pinyinMatcher != null) {
					if(isSearching){
						// A name or pinyin hit tags the contact with the phone item mimetype,
						// which getView checks to keep the location label visible.
						if(contact.pinyinMatcher.matchQuery(key, false) || contactName.contains(key) ){
							contact.setSortName("vnd.android.cursor.item/phone_v2");
							found = true;
							return found;
						}
						if(contact.getContactDetailList() != null){
							// Stops at the first detail whose lowercased text contains the key,
							// and records its mimetype and text; getView then highlights that text
							// in the number field.
							for (Iterator<ContactDetail> iterator = contact.getContactDetailList().iterator(); iterator.hasNext();) {
								ContactDetail contactDetail = (ContactDetail) iterator.next();
								if(contactDetail!= null && !TextUtils.isEmpty(contactDetail.getContentText())){
									
									if(contactDetail.getContentText().toLowerCase(Locale.getDefault()).contains(key)){
										contact.setSortName(contactDetail.getMimetype());
										contact.setSearchNum(contactDetail.getContentText());
										found = true;
										return found;
									}
								}
							}
							
						}
						
						if(!CommonUtils.isDigits(contactName)){
							if(contact.pinyinMatcher.matchQuery(key, false) || contactName.contains(key)){
								found = true;
								return found;
							}
						}
						
						found = false;
					}else{
						// Outside search mode, the mobile number is also checked, and no state on
						// the contact is changed.
						if(contact.pinyinMatcher.matchQuery(key, false)
								|| phoneNumber.contains(key)
								||contactName.contains(key)){
							found = true;
						}else{
							found = false;
						}
					}
				}else{
					found = false;
				}
			}
		}
		
		return found;
	}
	

	@Override
	public Filter getFilter() {
		// Each call builds a new filter bound to this adapter.
		return new ContactFilter3(this);
	}

	
	public void setShowCheckBox(boolean flag) {
		showCheckBox = flag;
		notifyDataSetChanged();
	}

	/**
	 * Selecting all uses allContacts, not just the visible rows, so hidden filtered-out contacts
	 * are selected too.
	 */
	public void setAllSelected(boolean selected){
		
		if (allContacts != null) {
			if (selected) {
				for (Contact contact : allContacts) {
					if (TextUtils.isEmpty(contact.getContactId())) {
						// This key must match keyOf, or isContactSelected would fail to find
						// contacts selected here.
						selectedContacts.put(contact.getName() + ";" + contact.getMobile(), contact);
					} else {
						selectedContacts.put(contact.getContactId(), contact);
					}
				}
			} else {
				selectedContacts.clear();
			}
		}
		
		notifyDataSetChanged();
	}
}
