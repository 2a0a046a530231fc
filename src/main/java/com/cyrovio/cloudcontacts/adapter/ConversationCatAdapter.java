/*
 * Supplies a list adapter over a plain String array, with one row per string. getView inflates the
 * conversation_cat_item layout only when no recycled row is offered, and keeps its two child views
 * in a ViewHolder stored as the row's tag. It then writes the string and the row position into
 * those views.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

public class ConversationCatAdapter extends BaseAdapter {

    private static final String TAG = ConversationCatAdapter.class.getSimpleName();

    /**
     * Every adapter method reads this array, so it must be non-null: getCount reads its length
     * directly.
     */
    private String[] mList;

    private Context mContext;

    private LayoutInflater mInflater;

    private View.OnClickListener mOnClickListener;

    public ConversationCatAdapter(Context context, View.OnClickListener listener,
            String[] list) {
        this.mContext = context;

        this.mOnClickListener = listener;
        this.mInflater = LayoutInflater.from(context);

        this.mList = list;
    }

    /**
     * A null argument leaves the current array in place, and a non-null one replaces the
     * reference.
     */
    public void setData(String[] list) {
        if (null != list) {

            this.mList = list;
        }
    }

    @Override
    public int getCount() {
        return mList.length;
    }

    @Override
    public String getItem(int position) {
        return mList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's child views so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        LinearLayout mLayout;
        TextView mGroupName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = this.mInflater.inflate(R.layout.conversation_cat_item,
                    null, false);

            holder.mLayout = (LinearLayout) convertView
                    .findViewById(R.id.conversation_cat_info);
            holder.mGroupName = (TextView) convertView
                    .findViewById(R.id.conversation_cat_name);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder that the inflate branch above set as its
            // tag.
            holder = (ViewHolder) convertView.getTag();
        }

        String group = (String) getItem(position);

        // Tags the layout with the row index, so code that reads this tag can map the view back to
        // its entry in mList.
        holder.mLayout.setTag(position);

        holder.mGroupName.setText(group);

        return convertView;

    }

}
