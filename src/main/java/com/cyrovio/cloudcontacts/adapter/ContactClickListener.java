/*
 * Click handler for one contact row: on tap it parses the contact's id as a long and passes it to
 * the owning adapter's listener, if one is set.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.Contact;

class ContactClickListener implements View.OnClickListener {
    final ContactListAdapter4 owner;
    final Contact contact;

    ContactClickListener(ContactListAdapter4 adapter, Contact contact) {
        owner = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        if (owner.listener != null) {
            // The contact id must be a decimal number string, since Long.parseLong throws
            // NumberFormatException on anything else.
            owner.listener.onContactSelected(Long.parseLong(contact.getContactId()));
        }
    }
}
