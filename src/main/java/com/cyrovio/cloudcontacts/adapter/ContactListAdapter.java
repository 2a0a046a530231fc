/*
 * Lists call log entries. Each row shows the date header, the time of day, a duration text, an
 * avatar for the call direction and a badge for the SIM used. Missed calls are tinted red.
 * setContacts copies entries into the adapter's own list and refreshes the view, and getView binds
 * each recycled row from scratch.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.CallLog2;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.ContactKind;
import com.cyrovio.cloudcontacts.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned list; setContacts copies into it, so later changes to the caller's list are not seen
     * until setContacts is called again.
     */
    private List<CallLog2> contacts;

    public ContactListAdapter(Context context) {
        this.context = context;
        contacts = new ArrayList<CallLog2>();
    }

    public CallLog2 getContact(int pos) {
        return contacts.get(pos);
    }

    /**
     * Clears and then copies, so the argument must not be null (addAll would throw).
     */
    public void setContacts(List<CallLog2> contacts) {
        this.contacts.clear();
        this.contacts.addAll(contacts);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the entry's hashCode, so two entries with equal hashes share an id.
        return contacts.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (convertView == null) {
            // New rows inflate the layout once and cache their child views in a holder stored as
            // the view's tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_ring_log2, null);
            holder = new ItemViewHolder(this);

            holder.titleView = (TextView) convertView.findViewById(R.id.date);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.contact_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.detailView = (TextView) convertView.findViewById(R.id.info);
            holder.iconView = (ImageView) convertView.findViewById(R.id.logo);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();

            // A recycled row may still carry the red missed-call tint from its earlier position,
            // so colors are reset to the defaults before binding.
            int normalColor = context.getResources().getColor(R.color.black);

            holder.titleView.setTextColor(context.getResources().getColor(R.color.app_orange));
            holder.nameView.setTextColor(normalColor);
            holder.detailView.setTextColor(normalColor);
        }

        CallLog2 contact = getContact(position);
        // The raw call type is mapped to a ContactKind constant. Only MISSED tints the text red,
        // and a kind other than OUTGOING, INCOMING or MISSED leaves the avatar background as the
        // recycled row had it.
        int type = ContactKind.toKind(contact.getType());
        long duration = contact.getDuration();
        if (type == ContactKind.MISSED) {
            int color = context.getResources().getColor(R.color.call_log_red);
            holder.titleView.setTextColor(color);
            holder.nameView.setTextColor(color);
            holder.detailView.setTextColor(color);
        }

        // SIM id 0 shows the first badge and 1 the second; any other value hides the badge.
        if (contact.getSimId() == 0) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setBackgroundResource(R.drawable.sim_icon1);
        } else if (contact.getSimId() == 1) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setBackgroundResource(R.drawable.sim_icon2);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        holder.titleView.setText(DateUtils.formatFullDate(context, contact.getDate()));
        if (type == ContactKind.OUTGOING) {
            holder.avatarView.setBackgroundResource(R.drawable.call_avatar_out);
        } else if (type == ContactKind.INCOMING) {
            holder.avatarView.setBackgroundResource(R.drawable.call_avatar_in);
        } else if (type == ContactKind.MISSED) {
            holder.avatarView.setBackgroundResource(R.drawable.call_avatar_miss);
        }

        // nameView shows the time of day here, while titleView carries the full date.
        holder.nameView.setText(DateUtils.formatHourMinute(contact.getDate()));
        holder.detailView.setText(DateUtils.formatDuration(context, duration, type));
        return convertView;
    }

}
