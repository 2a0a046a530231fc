/*
 * Lists contacts with alphabet section headers, a phone line, a location detail and a checkbox.
 * Selection lives in a map keyed by contact id, or in keyMode by the entry of keys at the same
 * position. Contacts are copied into the adapter's own list, while keys and the map remain the
 * caller's objects. setContactChecked updates the map and refreshes, and getView reads checkbox
 * state back through isContactChecked.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com.cyrovio.cloudcontacts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectableContactAdapter2 extends BaseAdapter {
    private Context context;

    /**
     * When true, keys.get(position) is both the selection key and the displayed phone, so keys
     * must line up index for index with contacts.
     */
    private boolean keyMode;
    private List<Contact> contacts;
    private List<String> keys;
    private Map<String, Contact> selectedMap;

    public SelectableContactAdapter2(Context context, List<Contact> contacts, List<String> keys, Map<String, Contact> selectedMap, boolean keyMode) {
        this.context = context;
        // Copying means later changes to the caller's list do not affect the rows; a null or empty
        // list gives an empty adapter.
        this.contacts = new ArrayList<Contact>();
        this.keys = keys;
        this.keyMode = keyMode;
        if (contacts != null && contacts.size() > 0) {
            this.contacts.addAll(contacts);
        }
        // May be null; setContactChecked creates a map on first use, and isContactChecked reports
        // false until then.
        this.selectedMap = selectedMap;
    }

    public Contact getContact(int position) {
        return contacts.get(position);
    }
    
    public Map<String, Contact> getSelectedMap() {
        return selectedMap;
    }

    /**
     * In keyMode with keys ["a", "b"], checking position 1 stores the contact under "b". Otherwise
     * the contact id is the key, so contacts sharing an id share one checked state.
     */
    public void setContactChecked(int position, Contact contact, boolean checked) {
        if (selectedMap == null) {
            selectedMap = new HashMap<String, Contact>();
        }
        if (checked) {
            if (keyMode) {
                selectedMap.put(keys.get(position), contact);
            } else {
                selectedMap.put(contact.getContactId(), contact);
            }
        } else {
            if (keyMode) {
                selectedMap.remove(keys.get(position));
            } else {
                selectedMap.remove(contact.getContactId());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The position matters only in keyMode, where it selects the key.
     */
    public boolean isContactChecked(Contact contact, int position) {
        if (selectedMap != null && contact != null) {
            return selectedMap.containsKey(keyMode ? keys.get(position) : contact.getContactId());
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
        return contacts.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectableContactViewHolder2 holder = null;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.invite_to_group_listview_item, null);

            holder = new SelectableContactViewHolder2(this);
            holder.letterText = (TextView)view.findViewById(R.id.text_selectable_contact_letter_2);
            holder.letterDivider = view.findViewById(R.id.divider_selectable_contact_letter_2);
            holder.nameText = (TextView)view.findViewById(R.id.text_selectable_contact_name_2);
            holder.phoneText = (TextView)view.findViewById(R.id.text_selectable_contact_phone_2);
            holder.detailText = (TextView)view.findViewById(R.id.text_selectable_contact_detail_2);
            holder.checkBox = (CheckBox)view.findViewById(R.id.check_selectable_contact_2);

            view.setTag(holder);
        } else {
            holder = (SelectableContactViewHolder2)view.getTag();
        }
        Contact contact = getContact(position);

        // The label falls back from name to mobile to email, taking the first non-empty one.
        if (!TextUtils.isEmpty(contact.getName())) {
            holder.nameText.setText(contact.getName());
        } else if (!TextUtils.isEmpty(contact.getMobile())) {
            holder.nameText.setText(contact.getMobile());
        } else if (!TextUtils.isEmpty(contact.getEmail())) {
            holder.nameText.setText(contact.getEmail());
        }

        // A space is used as the starting previous letter, so row 0 shows its header unless its
        // index begins with a space. Indexes "Ann", "Amy", "Bob" give headers on rows 0 and 2;
        // getIndex must be non-empty for charAt(0).
        char previousLetter = 32;
        if (position != 0) {
            previousLetter = getContact(position - 1).getIndex().charAt(0);
        }
        char letter = contact.getIndex().charAt(0);
        if (letter != previousLetter) {
            holder.letterText.setVisibility(View.VISIBLE);
            holder.letterDivider.setVisibility(View.VISIBLE);
            holder.letterText.setText(String.valueOf(letter));
        } else {
            holder.letterText.setVisibility(View.GONE);
            holder.letterDivider.setVisibility(View.GONE);
        }
        String mobile = contact.getMobile();
        holder.phoneText.setText(keyMode ? keys.get(position) : contact.getMobile());

        // The location is looked up from the contact's mobile even in keyMode, where the displayed
        // phone is the key instead.
        String location = CommonUtils.getPhoneLocation(context, mobile);
        if (!TextUtils.isEmpty(location)) {
            String format = context.getString(R.string.location);
            holder.detailText.setText(String.format(format, location));
        } else {
            holder.detailText.setText("");
        }

        // The checkbox is set from the map on every bind so a recycled row drops the previous
        // contact's state.
        if (isContactChecked(contact, position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return view;
    }
}
