/*
 * Opens ContactDetailActivity for the tapped list row, passing the row contact's id as a long
 * under key_raw_contact_id.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com._21cn.cloudcontact.sdk.model.Contact;

class ContactItemClickListener2 implements AdapterView.OnItemClickListener {
    final ContactListActivity activity;

    ContactItemClickListener2(ContactListActivity listActivity) {
        activity = listActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Contact contact = (Contact) adapterView.getAdapter().getItem(position);
        // The id is kept as a string on Contact; parseLong throws NumberFormatException if it is
        // not a decimal number, and that exception is not caught here.
        long rawContactId = Long.parseLong(contact.getContactId());
        Intent intent = new Intent(activity.getActivity(), ContactDetailActivity.class);
        intent.putExtra("key_raw_contact_id", rawContactId);
        activity.startActivity(intent);
    }
}
