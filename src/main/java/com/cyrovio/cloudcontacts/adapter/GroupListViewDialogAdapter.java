/*
 * Lists groups for a selection dialog, drawing each GroupBean's name and a checked or unchecked
 * mark from the bean's own flag. Items live in the inherited ArrayAdapter storage, so callers fill
 * it with its add methods. Toggling a bean's flag and notifying the adapter are left to the
 * caller; getView only reads the flag.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.GroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组选择界面群组列表Adapter
 */
public class GroupListViewDialogAdapter extends ArrayAdapter<GroupBean> {
    private static final String TAG = GroupListViewDialogAdapter.class.getSimpleName(); 
    private Context mContext;
    private LayoutInflater mInflater;
    private int mRes;
    private List<GroupBean> mCheckedList = new ArrayList<GroupBean>();

    public GroupListViewDialogAdapter(Context context, int res) {
        super(context, res);
        this.mContext = context;
        this.mRes = res;
        mInflater = LayoutInflater.from(mContext);
    }

    static class ViewHolder {
        ImageView mChecked;
        TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(mRes, null, false);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            holder.mChecked = (ImageView) convertView.findViewById(R.id.checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupBean bean = getItem(position);
        // The name goes through Html.fromHtml, so markup in a group name is rendered rather than
        // shown as literal text.
        holder.name.setText(Html.fromHtml(bean.getName()));
        // Both branches set the background, so a recycled row never keeps the previous item's
        // mark.
        if (bean.isChecked()) {
            holder.mChecked.setBackgroundResource(R.drawable.checked);
        } else {
            holder.mChecked.setBackgroundResource(R.drawable.unchecked);
        }
        return convertView;
    }

}
