/*
 * Lists groups as one summary line each, filling a string-resource format with the group name and
 * the size of its raw contact id list. setGroups copies new contents into the list given to the
 * constructor instead of swapping the reference. Passing that same list only triggers a refresh.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Group;
import com.cyrovio.cloudcontacts.R;

import java.util.List;

public class GroupSummaryAdapter extends BaseAdapter {
    private boolean expanded;
    private Context context;
    private List<Group> groups;

    public GroupSummaryAdapter(Context context, List<Group> groups) {
        this.context = context;
        this.expanded = false;
        this.groups = groups;
    }

    public Group getGroup(int position) {
        return groups.get(position);
    }

    /**
     * Mutates the constructor's list in place, so whoever owns that list sees the new contents;
     * null is ignored.
     */
    public void setGroups(List<Group> groups) {
        if (groups != null) {
            // If the same list were passed, clear() would empty it before addAll, leaving nothing
            // to copy, so copying is skipped.
            if (groups != this.groups) {
                this.groups.clear();
                this.groups.addAll(groups);
            }
            notifyDataSetChanged();
        }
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
        GroupSummaryViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            holder = new GroupSummaryViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.group_listview_item, null);
            holder.summaryText = (TextView)view.findViewById(R.id.text_group_summary);
            view.setTag(holder);
        } else {
            holder = (GroupSummaryViewHolder)view.getTag();
        }
        Group group = getGroup(position);
        String format = context.getString(R.string.flock_name_and_count);
        // For a group named "Team" with 5 raw contact ids, the format receives "Team" and 5.
        holder.summaryText.setText(String.format(format, group.getName(), group.getRawContactIdList().size()));
        return view;
    }
}
