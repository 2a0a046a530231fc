/*
 * Lists ContactGroup2 entries, each as a name plus a detail line filled from a format string with
 * the entry's search key and level. A single header is placed above the first row of each run
 * whose count is 2. A check icon is shown for selected entries. The list is held by reference and
 * may be null, in which case the list is empty; replaceItem writes into that same list.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.ContactGroup2;

public class SectionedListAdapter extends BaseAdapter {

	private Context context;

	private List<ContactGroup2> items;
	
	private String countFormat;


	/**
	 * @param context
	 *            from the calling activity
	 */
	public SectionedListAdapter(Context context) {
		this.context = context;
		// Read once here; the format takes the search key and the level as its arguments.
		this.countFormat = this.context.getString(R.string.format_number_and_level);
	}

	public List<ContactGroup2> getItems() {
		return items;
	}

	public void replaceItem(int position, ContactGroup2 item) {
		// Throws if items is null or the position is out of range; the caller must refresh the
		// list afterwards.
		items.set(position, item);
	}

	public void setItems(List<ContactGroup2> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (items != null) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SectionedViewHolder holder;
		if (view == null) {
			holder = new SectionedViewHolder(this);
			view = LayoutInflater.from(context).inflate(
					R.layout.modern_contact_merge_list_item, null);
			holder.headerLayout = view
					.findViewById(R.id.header_text_container);
			holder.headerText = (TextView) view.findViewById(R.id.header_text);

			holder.nameText = (TextView) view.findViewById(R.id.name);
			holder.detailText = (TextView) view.findViewById(R.id.detail);

			holder.iconView = (ImageView) view.findViewById(R.id.is_has_updated);

			view.setTag(holder);
		} else {
			holder = (SectionedViewHolder) view.getTag();
		}

		// get item and determine what section it is in
		ContactGroup2 item = items.get(position);
		int previousCount = 0;
		// Position 0 compares against 0, so a first entry with count 2 always gets the header.
		if (position > 0) {
			ContactGroup2 group = items.get(position - 1);
			previousCount = group.getCount();
		}
		int currentCount = item.getCount();
		
		// The header marks where a run of count-2 entries starts: counts 3, 2, 2 show it only at
		// position 1.
		if (2 == currentCount && currentCount != previousCount) {
			// Set the header
			holder.headerLayout.setVisibility(View.VISIBLE);
			holder.headerText.setText(R.string.frequent_usage_of_contact);
		} else {
			holder.headerLayout.setVisibility(View.GONE);
		}

		holder.nameText.setText(item.getName());

		holder.detailText.setText(String.format(this.countFormat, item.getSearchKey(), item.getLevel()));

		if (item.isSelected()) {
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			holder.iconView.setVisibility(View.GONE);
		}

		return view;
	}
}
