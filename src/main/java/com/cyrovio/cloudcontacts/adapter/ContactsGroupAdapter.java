package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.ui.ContactsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The group list of ContactsFragment: each row's group_info holds the group's name and member
 * count and carries its GroupBean as tag, which the fragment reads on a click; the checked group
 * is drawn selected.
 */
public class ContactsGroupAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<GroupBean> mList = new ArrayList<GroupBean>();

    public ContactsGroupAdapter(Context context, ContactsFragment fragment) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<GroupBean> list) {
        if (list != null) {
            mList = list;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contacts_group_item, parent, false);
        }
        GroupBean bean = getItem(position);
        View info = convertView.findViewById(R.id.group_info);
        TextView name = (TextView) convertView.findViewById(R.id.group_name);
        TextView num = (TextView) convertView.findViewById(R.id.group_num);
        name.setText(bean.getName());
        num.setText(mContext.getResources().getString(R.string.group_list_item_num_title, bean.getRawContactIdList().size()));
        info.setTag(bean);
        int color = mContext.getResources().getColor(bean.isChecked() ? R.color.white : R.color.group_item);
        name.setTextColor(color);
        num.setTextColor(color);
        if (bean.isChecked()) {
            info.setBackgroundResource(R.drawable.group_list_item_p);
        } else {
            info.setBackgroundDrawable(null);
        }
        return convertView;
    }
}
