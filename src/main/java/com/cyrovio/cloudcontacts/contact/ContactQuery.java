package com.cyrovio.cloudcontacts.contact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com.cyrovio.cloudcontacts.CloudContactsApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Local contacts whose name or phone number holds a text: each with its name, its raw contact id
 * (contactId) and its organization rows (value the company, title the position).
 */
public class ContactQuery {

    public static List<Contact> searchContacts(String text) {
        List<Contact> contacts = new ArrayList<Contact>();
        if (text == null || text.trim().length() == 0) {
            return contacts;
        }
        ContentResolver resolver = CloudContactsApplication.getAppContext().getContentResolver();
        Map<Long, Contact> found = new LinkedHashMap<Long, Contact>();
        String like = "%" + text.trim() + "%";
        Cursor cursor = resolver.query(Data.CONTENT_URI, new String[] { Data.RAW_CONTACT_ID },
                "(" + Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=?) AND " + Data.DATA1 + " LIKE ?",
                new String[] { StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, like }, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long rawId = cursor.getLong(0);
                if (!found.containsKey(rawId)) {
                    Contact contact = new Contact();
                    contact.setContactId(String.valueOf(rawId));
                    contact.setContactDetailList(new ArrayList<ContactDetail>());
                    found.put(rawId, contact);
                }
            }
            cursor.close();
        }
        for (Map.Entry<Long, Contact> entry : found.entrySet()) {
            Contact contact = entry.getValue();
            Cursor data = resolver.query(Data.CONTENT_URI,
                    new String[] { Data.MIMETYPE, Data.DATA1, Organization.TITLE },
                    Data.RAW_CONTACT_ID + "=? AND (" + Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=?)",
                    new String[] { String.valueOf(entry.getKey()), StructuredName.CONTENT_ITEM_TYPE,
                            Organization.CONTENT_ITEM_TYPE }, null);
            if (data != null) {
                while (data.moveToNext()) {
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(data.getString(0))) {
                        contact.setName(data.getString(1));
                    } else {
                        ContactDetail detail = new ContactDetail();
                        detail.setMimeType(data.getString(0));
                        detail.setValue(data.getString(1));
                        detail.setTitle(data.getString(2));
                        contact.getDetails().add(detail);
                    }
                }
                data.close();
            }
            contacts.add(contact);
        }
        return contacts;
    }
}
