/*
 * Shows string labels as a radio-style list where at most one row, at selectedIndex, shows a check
 * icon. Index 0 starts selected, and clearSelection sets -1 so no row matches.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

import java.util.List;

public class SingleChoiceAdapter extends BaseAdapter {

    private int selectedIndex = 0;
    private Context context;
    private List<String> items;

    public SingleChoiceAdapter(Context context, List<String> items) {
        this.context = context;
        // The list is held by reference, so the caller must not change it without refreshing the
        // view.
        this.items = items;
    }

    public void clearSelection() {
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        // An out-of-range index is ignored and the previous selection stays; clearSelection is the
        // way to select nothing.
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the label's hashCode, so equal labels share an id.
        return items.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SingleChoiceViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_radio, null);
            holder = new SingleChoiceViewHolder(this);
            holder.labelView = (TextView) convertView.findViewById(R.id.item_label);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.radio_check_icon);
            convertView.setTag(holder);
        } else {
            holder = (SingleChoiceViewHolder) convertView.getTag();
        }

        String label = getItemAt(position);
        holder.labelView.setText(label);

        // The icon is hidden first so a recycled row that was checked does not stay checked.
        holder.checkIcon.setVisibility(View.GONE);
        if (selectedIndex == position) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
