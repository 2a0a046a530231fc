/*
 * Backs a list view with a list of strings, one row per string. getView inflates the layout
 * resource passed to the constructor, keeps its text view in a ViewHolder set as the row's tag,
 * reuses that holder for recycled rows, and then sets the row's text.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

import java.util.List;

public class DialogConcateAdapter extends BaseAdapter {
    private static final String TAG = DialDialogListView.class.getSimpleName(); 
    private Context context;
    private List<String> dialogs;
    private LayoutInflater mInflater;
    private int mRes;

    static class ViewHolder {
        TextView item;
    }

    public DialogConcateAdapter(Context context, List<String> dialogs, int mRes) {
        this.context = context;
        this.dialogs = dialogs;
        this.mRes = mRes;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dialogs.size();
    }

    @Override
    public String getItem(int position) {
        return dialogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when the list above it changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(mRes, null, false);
            // The supplied layout must contain a TextView with id textView_boby, or the cast or
            // the later setText throws.
            holder.item = (TextView) convertView.findViewById(R.id.textView_boby);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String dialogLog = dialogs.get(position);
        holder.item.setText(dialogLog);
        return convertView;
    }

}
