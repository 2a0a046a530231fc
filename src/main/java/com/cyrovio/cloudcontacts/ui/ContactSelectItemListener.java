/*
 * Handles a tap in the contact select list: it reads the tapped Contact from the adapter, opens
 * ContactEditActivity in mode 11 for that contact with the stored number and vCard text as extras,
 * then finishes the select screen.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com._21cn.cloudcontact.sdk.model.Contact;

/**
 * Adds the passed number or vCard to the tapped contact: opens its editor (mode 11) with them and
 * closes the select screen.
 */
class ContactSelectItemListener implements AdapterView.OnItemClickListener {
    final ContactSelectActivity activity;
    final String phoneNumber;
    final String vcard;

    ContactSelectItemListener(ContactSelectActivity activity, String phoneNumber, String vcard) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
        this.vcard = vcard;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Contact contact = (Contact) adapterView.getAdapter().getItem(position);
        Intent intent = new Intent(activity, ContactEditActivity.class);
        intent.putExtra("key_contact_mode", 11);
        // getContactId returns a string; Long.parseLong turns it into the long key_raw_contact_id
        // and throws NumberFormatException if it is not a whole number.
        intent.putExtra("key_raw_contact_id", Long.parseLong(contact.getContactId()));
        intent.putExtra("key_phone_number", phoneNumber);
        intent.putExtra("key_contact_vacard", vcard);
        activity.startActivity(intent);
        activity.finish();
    }
}
