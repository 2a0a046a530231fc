/*
 * Adapts a list of PopMenuItem entries to rows with an optional icon, a label, a check mark on the
 * selected row, and a count badge that can only appear on the last row. The three constructors
 * each set at most one of the badge count and the centred flag. The owner calls
 * setSelectedPosition and setBadgeCount and then refreshes the list so the new state shows.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.PopMenuItem;

public class IconTextAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<PopMenuItem> items;

	/**
	 * Defaults to 0, so the first row shows the check mark until another position is set.
	 */
	private int selectedPosition;

	/**
	 * -1 by default; any value of 0 or less hides the badge.
	 */
	private int badgeCount = -1;

	/**
	 * Fixed for the adapter's lifetime, so every row gets the same gravity and recycled rows need
	 * no reset.
	 */
	private boolean centered = false;

	public IconTextAdapter(Context context, List<PopMenuItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public IconTextAdapter(Context context, List<PopMenuItem> items,
			int badgeCount) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.badgeCount = badgeCount;
	}

	public IconTextAdapter(Context context, List<PopMenuItem> items,
			boolean centered) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.centered = centered;
	}

	public PopMenuItem getEntry(int position) {
		return items.get(position);
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public void setBadgeCount(int count) {
		this.badgeCount = count;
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
		// The item's hashCode is the id, so ids are stable only if PopMenuItem keeps its hash
		// stable.
		return items.get(position).hashCode();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		IconTextViewHolder holder;
		if (view == null) {
			holder = new IconTextViewHolder(this);
			view = inflater.inflate(R.layout.icon_text_item, null);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.label = (TextView) view.findViewById(R.id.text);
			holder.container = (LinearLayout) view.findViewById(R.id.container);
			holder.badge = (TextView) view.findViewById(R.id.badge);
			holder.check = (ImageView) view.findViewById(R.id.check);
			view.setTag(holder);
		} else {
			holder = (IconTextViewHolder) view.getTag();
		}

		PopMenuItem item = getEntry(position);
		// A resource id of -1 means the item has no icon, and the icon view is removed from the
		// layout with GONE.
		if (-1 != item.getResourceId()) {
			holder.icon.setBackgroundResource(item.getResourceId());
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		holder.label.setText(item.getContent());

		if (centered) {
			holder.container.setGravity(Gravity.CENTER);
		}

		// Both visibility branches are set on every bind, because a recycled row may still show
		// the check or badge from another position.
		if (position == selectedPosition) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.check.setVisibility(View.GONE);
		}

		// Example: with 5 items and badgeCount 3, only position 4 shows "3".
		if (position == items.size() - 1 && badgeCount > 0) {
			holder.badge.setVisibility(View.VISIBLE);
			holder.badge.setText(String.valueOf(badgeCount));
		} else {
			holder.badge.setVisibility(View.GONE);
		}

		return view;
	}

}
