/*
 * Shows a fixed two-row menu, one icon per row, taken from the static icon array. Only the last
 * row shows a footer, and clicking it calls back into the activity through FooterClickListener.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.ui.MainFragmentActivity;

/**
 * 
 * Main view menu adapter
 * 
 */
public class MainMenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Package-private so that FooterClickListener can call showMainView on it.
	 */
	MainFragmentActivity activity;

	/**
	 * The length of this array sets the row count, and each position indexes into it.
	 */
	private static final int[] iconResIds = { R.drawable.header_group,
			R.drawable.header_label };

	public MainMenuAdapter(MainFragmentActivity activity) {
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return iconResIds.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is just the position, boxed as an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		view = null == convertView ? inflater.inflate(R.layout.main_menu_item,
				null) : convertView;

		ImageView icon = (ImageView) view.findViewById(R.id.lay1_image);
		icon.setImageResource(iconResIds[position]);

		View footer = view.findViewById(R.id.linearlayout_footer);
		// A new listener is attached on every bind of the last row; other rows hide the footer,
		// since a recycled view may still show it.
		if (position == getCount() - 1) {
			footer.setVisibility(View.VISIBLE);
			footer.setOnClickListener(new FooterClickListener(this));
		} else {
			footer.setVisibility(View.GONE);
		}

		return view;
	}

}
