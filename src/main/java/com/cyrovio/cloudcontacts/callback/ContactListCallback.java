package com.cyrovio.cloudcontacts.callback;

import java.util.List;

import com._21cn.cloudcontact.sdk.model.Contact;

/** Gets the contacts a list fragment has loaded. */
public interface ContactListCallback {

    void onContactsLoaded(List<Contact> contacts);
}
