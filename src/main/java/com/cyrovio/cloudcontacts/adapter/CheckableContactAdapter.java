/*
 * Lists Group entries with a checkbox each and keeps the selection in a caller-supplied map keyed
 * by the string form of the group id. getSelectedContacts returns that same map object, so the
 * caller sees every change. setContactChecked adds or removes an entry and then calls
 * notifyDataSetChanged. getView then re-reads each checkbox through isContactChecked, and inflated
 * rows keep their holder in the view tag.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Group;
import com.cyrovio.cloudcontacts.R;

import java.util.List;
import java.util.Map;

public class CheckableContactAdapter extends BaseAdapter {
    private Context context;
    private List<Group> contacts;
    /**
     * Keys are String.valueOf(getId()), so a group with id 42 is stored under "42"; checking it
     * again just replaces the same entry.
     */
    private Map<String, Group> selectedMap;

    public CheckableContactAdapter(Context context, List<Group> contacts, Map<String, Group> selectedMap) {
        this.context = context;
        this.contacts = contacts;
        this.selectedMap = selectedMap;
    }

    public Group getContact(int position) {
        return contacts.get(position);
    }

    public Map<String, Group> getSelectedContacts() {
        return selectedMap;
    }

    public void setContactChecked(Group contact, boolean checked) {
        if (checked) {
            selectedMap.put(String.valueOf(contact.getId()), contact);
        } else {
            selectedMap.remove(String.valueOf(contact.getId()));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns false when either the map or the contact is null, rather than failing.
     */
    public boolean isContactChecked(Group contact) {
        if (selectedMap != null && contact != null) {
            return selectedMap.containsKey(String.valueOf(contact.getId()));
        }
        return false;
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
        // Row ids come from the group's hashCode, not its position.
        return contacts.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckableContactViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.group_select_listview_item, null);
            holder = new CheckableContactViewHolder(this);
            holder.nameText = (TextView)view.findViewById(R.id.text_checkable_contact_name);
            holder.checkBox = (CheckBox)view.findViewById(R.id.check_checkable_contact);
            view.setTag(holder);
        } else {
            holder = (CheckableContactViewHolder)view.getTag();
        }
        Group contact = getContact(position);
        holder.nameText.setText(contact.getName());
        // The checked state is taken from the map on every bind, so a recycled row does not keep
        // the previous row's tick.
        holder.checkBox.setChecked(isContactChecked(contact));
        return view;
    }
}
