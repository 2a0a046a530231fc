/*
 * Shows FlockType names with a check icon on the one row whose index equals selectedPosition.
 * setSelectedPosition accepts only indexes inside the list and then refreshes; other values leave
 * the selection unchanged. getView hides the icon first and shows it only for the selected row, so
 * recycled views never keep a stale mark.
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
import com.cyrovio.cloudcontacts.flock2.FlockType;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
    private Context context;
    private List<FlockType> groups;
    /**
     * Starts at 0, so the first row is marked before anything is chosen, as long as the list is
     * non-empty.
     */
    private int selectedPosition = 0;

    public GroupAdapter(Context context, List<FlockType> groups) {
        this.context = context;
        this.groups = groups;
    }
    
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // With 3 groups, values 0 to 2 are accepted, while 3 or -1 are ignored without refreshing.
        if (selectedPosition >= 0 && selectedPosition < groups.size()) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    public FlockType getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public long getItemId(int position) {
        return groups.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder2 holder = null;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.flock_type_listview_item, null);
            holder = new GroupViewHolder2(this);
            holder.nameText = (TextView)view.findViewById(R.id.text_group_name);
            holder.checkIcon = (ImageView)view.findViewById(R.id.image_group_check);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder2)view.getTag();
        }
        FlockType group = getGroup(position);
        holder.nameText.setText(group.getFlockTypeName());
        // Hiding first, then showing only on a match, resets whatever state the recycled view had.
        holder.checkIcon.setVisibility(View.GONE);
        if (selectedPosition == position) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
