package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

import java.util.List;

/**
 * Rows of the fragments' popup menu. The list is kept by reference; each row's tag is its index
 * and a click goes to the listener given.
 */
public class PopupWinAdapter extends BaseAdapter {

	private List<String> data;
	private LayoutInflater mInflater;
	private View.OnClickListener mClickListener;

	public PopupWinAdapter(List<String> data, Context context, View.OnClickListener clickListener) {
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
		this.mClickListener = clickListener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item = (TextView) (convertView != null ? convertView
				: mInflater.inflate(R.layout.popup_window_item, parent, false));
		item.setText(data.get(position));
		item.setTag(position);
		item.setOnClickListener(mClickListener);
		return item;
	}
}
