/*
 * Shows a fixed list of contacts as search results, grouped under index letters. Each row shows a
 * label (the name, or the mobile number, or the email), the mobile number and, when a lookup finds
 * one, the number's location. A letter header appears on the first row of each run of contacts
 * that share the same first index character, so each letter gets a single header only when the
 * input is sorted by index.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com.cyrovio.cloudcontacts.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private List<Contact> results;

    /**
     * Results are copied into the adapter's own list; a null argument gives an empty adapter.
     */
    public SearchResultAdapter(Context context, List<Contact> results) {
        this.context = context;
        this.results = new ArrayList<Contact>();
        if (results != null) {
            this.results.addAll(results);
        }
    }

    public Contact getResult(int pos) {
        return results.get(pos);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return getResult(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the contact's hashCode rather than from its position.
        return results.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_search_result, null);
            holder = new SearchResultViewHolder(this);
            holder.letterView = (TextView) convertView.findViewById(R.id.search_icon);
            holder.dividerView = convertView.findViewById(R.id.search_icon_divider);
            holder.nameView = (TextView) convertView.findViewById(R.id.username);
            holder.numberView = (TextView) convertView.findViewById(R.id.username_number);
            holder.infoView = (TextView) convertView.findViewById(R.id.username_info);
            convertView.setTag(holder);
        } else {
            holder = (SearchResultViewHolder) convertView.getTag();
        }

        Contact contact = getResult(position);
        // The name is used first, then the mobile number, then the email; if all three are empty,
        // a recycled row keeps its previous label.
        if (!TextUtils.isEmpty(contact.getName())) {
            holder.nameView.setText(contact.getName());
        } else if (!TextUtils.isEmpty(contact.getMobile())) {
            holder.nameView.setText(contact.getMobile());
        } else if (!TextUtils.isEmpty(contact.getEmail())) {
            holder.nameView.setText(contact.getEmail());
        }
        // A header shows when this contact's first index character differs from the previous
        // row's. Row 0 compares against a space, so indexes A, A, B give headers at rows 0 and 2.
        // Every index must be non-empty for charAt(0).
        char index = position != 0 ? getResult(position - 1).getIndex().charAt(0)
                : ' ';
        char cIndex = contact.getIndex().charAt(0);
        if (cIndex != index) {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.letterView.setText(String.valueOf(cIndex));
        } else {
            holder.letterView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        }

        String number = contact.getMobile();
        holder.numberView.setText(contact.getMobile());
        // The location is looked up from the mobile number. A non-empty result is formatted into
        // the tip string; otherwise the info line is cleared so a recycled row does not keep stale
        // text.
        String location = CommonUtils.getPhoneLocation(context, number);
        if (!TextUtils.isEmpty(location)) {
            String tip = context.getString(R.string.contact_number_phonecode_tip);
            holder.infoView.setText(String.format(tip, location));
        } else {
            holder.infoView.setText("");
        }

        return convertView;
    }

}
