/*
 * Renders a list of flocks, each row showing the flock name, a line built from its member count
 * and maximum member count, and its memo when one is set. getView inflates or recycles a row
 * through PhoneNumberHolder and fills it from the entry at that position, while setItems swaps in
 * a new list.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing flocks with their name, counts and an optional extra line.
 */
public class PhoneNumberAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	/** dataset for the adapter */
	private List<FlockInfo> items;

	public PhoneNumberAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		items = new ArrayList<FlockInfo>();
	}

	public FlockInfo getEntry(int position) {
		return items.get(position);
	}

	/**
	 * Passing a different list empties the one held before, so a caller still holding that old
	 * list sees it cleared; passing the same list keeps its contents. No change notification is
	 * sent.
	 */
	public void setItems(List<FlockInfo> items) {
		if (this.items != items) {
			this.items.clear();
		}
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhoneNumberHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_by_phone_child, null);
			holder = new PhoneNumberHolder(this);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.phone_flock_name);
			holder.detailView = (TextView) convertView
					.findViewById(R.id.phone_flock_details);
			holder.extraView = (TextView) convertView
					.findViewById(R.id.phone_flock_extra);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.phone_flock_icon);

			convertView.setTag(holder);
		} else {
			holder = (PhoneNumberHolder) convertView.getTag();
		}

		FlockInfo flock = getEntry(position);
		holder.nameView.setText(flock.getFlockName());
		// The member count and maximum fill flock_function_format in that order.
		holder.detailView.setText(
				String.format(context.getString(R.string.flock_function_format),
				flock.getMemberNum(), flock.getMaxMemberNum()));
		String evaluation = flock.getFlockMemo();

		// An empty memo hides the extra line with GONE so the row shrinks; both branches set
		// visibility because rows are recycled.
		if (TextUtils.isEmpty(evaluation)) {
			holder.extraView.setVisibility(View.GONE);
		} else {
			holder.extraView.setVisibility(View.VISIBLE);
			holder.extraView.setText(evaluation);
		}
		return convertView;
	}
}
