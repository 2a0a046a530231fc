/*
 * Backs a selectable contact list for an Android list view, with each row showing a name, an
 * email, or a spaced-out mobile number with its location. Contacts are copied into an internal
 * list by setCards, and selection lives in a separate map keyed by contact id, or by "name;mobile"
 * when the id is empty. Every change to the list, the selection or edit mode calls
 * notifyDataSetChanged so getView redraws the rows. In getView, edit mode switches each row
 * between a checkbox and a count view, and each bind reads the checkbox state back from the
 * selection map.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com.cyrovio.cloudcontacts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListAdapter4 extends BaseAdapter{
	private Context context;
	private List<Contact> cards;
	private LayoutInflater inflater;
	OnContactSelectedListener listener;

	private boolean editMode;
	protected Map<String, Contact> selectedCards;

	public ContactListAdapter4(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		cards = new ArrayList<Contact>();
		selectedCards = new HashMap<String, Contact>();
	}
	
	/**
	 * Builds the selection key, for example "Ann;138 0000" for a card with an empty id, name Ann
	 * and mobile "138 0000". Two cards that give the same key share one map entry, and the mobile
	 * is used as stored, spaces included.
	 */
	private String cardKey(Contact card) {
		if (TextUtils.isEmpty(card.getContactId())) {
			return card.getName() + ";" + card.getMobile();
		} else {
			return card.getContactId();
		}
	}

	public Contact getCard(int position){
		return cards.get(position);
	}
	
	/**
	 * Returns the live map rather than a copy, so callers that change it change this adapter's
	 * selection without a redraw.
	 */
	public Map<String, Contact> getSelectedCards() {
		return selectedCards;
	}
	
	public void setSelected(Contact card, boolean selected){
		if (selected) 
			selectedCards.put(cardKey(card), card);
		else
			selectedCards.remove(cardKey(card));
		notifyDataSetChanged();
	}
	
	public void setListener(OnContactSelectedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * A null list is ignored and leaves the current rows in place. Otherwise the elements are
	 * copied into the adapter's own list, so later changes to the caller's list do not show up
	 * here.
	 */
	public void setCards(List<Contact> cards) {
		if (cards != null) {
			this.cards.clear();
			this.cards.addAll(cards);
			notifyDataSetChanged();
		}
	}
	
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	/**
	 * Returns false for a null card instead of throwing.
	 */
	public boolean isSelected(Contact card) {
		return selectedCards != null && card != null && selectedCards.containsKey(cardKey(card));
	}
	
	/**
	 * Selecting repeats the cardKey rule inline, so the two must be kept in step. Deselecting
	 * clears the whole map, including entries for cards no longer in the list.
	 */
	public void selectAll(boolean selected){
		if (cards != null) {
			if (selected) {
				for (Contact card : cards) {
					if (TextUtils.isEmpty(card.getContactId())){
						selectedCards.put(card.getName() + ";" + card.getMobile(), card);
					} else {
						selectedCards.put(card.getContactId(), card);
					}
				}
			} else {
				selectedCards.clear();
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return getCard(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the contact's own hashCode, so ids are only as distinct as that hash.
		return cards.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// Inflates and caches the child views once per row view, and reuses them through the tag
		// when the list recycles that view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bizcard_list_item, null);
			holder = new GroupViewHolder(this);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.item_name);
			holder.subtitleView = (TextView) convertView
					.findViewById(R.id.item_value);
			holder.countView = (TextView) convertView
					.findViewById(R.id.item_count);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.item_check);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		Contact card = getCard(position);
		String name = card.getName();
		String email = card.getEmail();
		String mobile = card.getMobile();
		if (!TextUtils.isEmpty(mobile)) {
			// Strips spaces only for display, so "138 0000 1111" is shown as "13800001111".
			mobile = mobile.replace(" ", "");
		}
		
		// Name comes first, then email, then mobile. When all three are empty, neither text view's
		// content or visibility is changed here.
		if (!TextUtils.isEmpty(name)) {
			holder.titleView.setText(name);
			holder.titleView.setVisibility(View.VISIBLE);
			holder.subtitleView.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(email)) {
			holder.titleView.setText(email);
			holder.titleView.setVisibility(View.VISIBLE);
			holder.subtitleView.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(mobile)) {
			String phoneLocation = String.format(context.getString(R.string.phone_location), CommonUtils.getPhoneLocation(context, mobile));
			holder.subtitleView.setText(mobile+phoneLocation);
			holder.titleView.setVisibility(View.GONE);
			holder.subtitleView.setVisibility(View.VISIBLE);
		}
		
		if (editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.countView.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.countView.setVisibility(View.VISIBLE);
		}

		// The checked state is set on every bind because a recycled row still holds the previous
		// card's state.
		if (isSelected(card)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		// A new listener tied to this card replaces whatever a reused row held.
		holder.countView.setOnClickListener(new ContactClickListener(this, card));

		return convertView;
	}
}
