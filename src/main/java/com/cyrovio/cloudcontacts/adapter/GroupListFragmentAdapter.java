package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.GroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组标签页的群组列表Adapter: each row shows a group's name and member count; the fragment
 * handles row clicks itself.
 */
public class GroupListFragmentAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<GroupBean> mList = new ArrayList<GroupBean>();

    public GroupListFragmentAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<GroupBean> mList) {
        if (mList != null) {
            this.mList = mList;
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GroupBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView mGroupName;
        TextView mGroupNum;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.group_list_fragment_item, parent, false);
            holder.mGroupName = (TextView) convertView.findViewById(R.id.group_name);
            holder.mGroupNum = (TextView) convertView.findViewById(R.id.group_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupBean bean = getItem(position);
        holder.mGroupName.setText(bean.getName());
        holder.mGroupNum.setText(mContext.getResources().getString(R.string.group_list_item_num_title, bean.getRawContactIdList().size()));
        return convertView;
    }
}
