/*
 * Shows the group list: each row gives a group's name and its member count. Clicks on the row body
 * or on its delete icon go to one listener supplied by the caller. The caller fills the list
 * through setData and refreshes the view itself. getView binds each GroupBean to a recycled or
 * newly inflated row and tags both clickable views with that bean, so the shared listener can tell
 * which group was touched.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.GroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 组界面群组列表Adapter
 */
public class GroupListAdapter extends BaseAdapter {
    private static final String TAG = GroupListAdapter.class.getSimpleName(); 
    private Context mContext;
    private LayoutInflater mInflater;
    private List<GroupBean> mList = new ArrayList<GroupBean>();
    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener mOnLongClickListener;

    public GroupListAdapter(Context context, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        this.mContext = context;
        this.mOnClickListener = onClickListener;
        mInflater = LayoutInflater.from(mContext);
        this.mOnLongClickListener = onLongClickListener;
    }

    /**
     * A null list is ignored and the previous data stays. No change notification is sent here, so
     * the caller must call notifyDataSetChanged.
     */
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
        ImageView mDelete;
        LinearLayout mGroupInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.group_list_activity_item, null, false);
            holder.mGroupName = (TextView) convertView.findViewById(R.id.group_name);
            holder.mGroupNum = (TextView) convertView.findViewById(R.id.group_num);
            holder.mDelete = (ImageView) convertView.findViewById(R.id.delete_group);
            holder.mGroupInfo = (LinearLayout) convertView.findViewById(R.id.group_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupBean bean = getItem(position);
        holder.mGroupName.setText(bean.getName());
        // The count is the size of the group's raw contact id list, put into the
        // group_list_item_num_title format string; for example, a group with three ids gets that
        // string filled with 3.
        holder.mGroupNum.setText(mContext.getResources().getString(R.string.group_list_item_num_title, bean.getRawContactIdList().size()));
        holder.mDelete.setOnClickListener(mOnClickListener);
        holder.mGroupInfo.setOnClickListener(mOnClickListener);
        // Tags are reset on every bind because a recycled row still carries the bean of the row it
        // showed before.
        holder.mGroupInfo.setTag(bean);
        holder.mDelete.setTag(bean);
        return convertView;
    }

}
