/*
 * Shows contact cards in a list grouped under their first sort-key letter, with a location and
 * carrier line for each number. It works as a Filterable: ShareContactFilter reads allItems,
 * writes the filterKeyword, and replaces visibleItems, which is what getCount, getItem and getView
 * show. The filter touches these fields directly, since they are package-private, and locks on
 * filterLock while filtering.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.ContactCard2;
import com.cyrovio.cloudcontacts.ui.ShareContactListActivity;
import com.cyrovio.cloudcontacts.util.PhoneOperatorUtil;

import java.util.List;

import net.solradex.lib.numberlocation.GetLocationByNumber;

public class ShareContactAdapter extends BaseAdapter implements Filterable {
	/**
	 * Lock held by the filter's performFiltering, so two filter runs never overlap.
	 */
	Object filterLock = new Object();

	/**
	 * The full unfiltered list; visibleItems is either this same list or a filtered subset.
	 */
	List<ContactCard2> allItems;

	List<ContactCard2> visibleItems;

	/**
	 * 输入框的值
	 */
	String filterKeyword = "";

	ShareContactListActivity activity;

	LayoutInflater inflater;

	String unknownText;
	
	private GetLocationByNumber locationQuery;

	public ShareContactAdapter(ShareContactListActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(CloudContactsApplication.getContext());
		unknownText = activity.getString(R.string.format_unkown);
		locationQuery = new GetLocationByNumber(activity);
	}

	public void setItems(List<ContactCard2> items) {
		allItems = items;
		// Both fields point to the same list, so no filtering applies until the filter next runs.
		visibleItems = items;
	}

	@Override
	public int getCount() {
		return visibleItems != null ? visibleItems.size() : 0;
	}

	@Override
	public Filter getFilter() {
		// Returns a fresh filter on each call; the shared state lives in this adapter.
		return new ShareContactFilter(this);
	}

	@Override
	public Object getItem(int position) {
		return visibleItems != null ? visibleItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ShareContactViewHolder holder;
		if (view == null) {
			holder = new ShareContactViewHolder(this);
			view = inflater.inflate(
					R.layout.modern_share_contact_merge_list_item2, null);
			holder.letterHeader = (TextView) view
					.findViewById(R.id.letter_header);
			holder.headerDivider = view.findViewById(R.id.header_divider);
			holder.nameText = (TextView) view.findViewById(R.id.name_textView_contact_item);
			holder.phoneText = (TextView) view.findViewById(R.id.phone_number);
			holder.locationText = (TextView) view
					.findViewById(R.id.phone_location);
			holder.checkBox = (CheckBox) view.findViewById(R.id.chkListItem);
			view.setTag(holder);
		} else {
			holder = (ShareContactViewHolder) view.getTag();
		}

		// get item and determine what section it is in
		ContactCard2 item = visibleItems.get(position);
		
		// A space stands for "no previous letter", so row 0 gets a header unless its sort key
		// starts with a space.
		char previousLetter = ' ';
		if (position > 0) {
			ContactCard2 previousItem = visibleItems.get((position - 1));
			previousLetter = previousItem.getSortKey().charAt(0);
		}

		// Every sort key must be non-empty. Keys "Anna", "Adam", "Bob" put headers at positions 0
		// and 2.
		char currentLetter = item.getSortKey().charAt(0);
		
		if(currentLetter != previousLetter) {
			holder.letterHeader.setVisibility(View.VISIBLE);
			holder.headerDivider.setVisibility(View.VISIBLE);
			holder.letterHeader.setText(String.valueOf(currentLetter));
		} else {
			holder.letterHeader.setVisibility(View.GONE);
			holder.headerDivider.setVisibility(View.GONE);
		}

		// The name view shows the card's getPosition value, and the number view shows its
		// getCompany value, which is also the number passed to the location lookup.
		holder.nameText.setText(item.getPosition());
		holder.phoneText.setText(item.getCompany());
		if (!TextUtils.isEmpty(item.getCompany())) {
			String locationStr = locationQuery.getCallerInfo(item
					.getCompany());
			holder.locationText.setVisibility(View.VISIBLE);
			// If the lookup finds something, the location and operator are put into the format
			// string; otherwise the format gets a fixed fallback word.
			if (!TextUtils.isEmpty(locationStr)) {
				String operator = PhoneOperatorUtil.getOperatorName(activity, item.getCompany());
					holder.locationText.setText(String.format(
							this.unknownText, locationStr + operator));
			} else {
				holder.locationText.setText(String.format(this.unknownText, "未知"));
			}
		} else {
			holder.locationText.setVisibility(View.GONE);
			// The text is also cleared so the hidden view keeps nothing from a recycled row.
			holder.locationText.setText("");
		}

		// The check box is hidden on every row, whatever the card holds.
		holder.checkBox.setVisibility(View.GONE);

		return view;
	}
}
