package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyrovio.cloudcontacts.R;

import java.util.List;

/**
 * Rows of the dial screen's call-log filter popup: the popup menu rows, each with the id
 * dial_pw_name that the dial screen's click handler tells them by (the tag is the row's index).
 */
public class PopupDialwinAdapter extends PopupWinAdapter {

	public PopupDialwinAdapter(List<String> data, Context context, View.OnClickListener clickListener) {
		super(data, context, clickListener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = super.getView(position, convertView, parent);
		item.setId(R.id.dial_pw_name);
		return item;
	}
}
