package com.cyrovio.cloudcontacts.relative.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.contact.ContactQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local contact of each agreed apply record (record id -> raw contact id), kept in the app's
 * preferences so that the record list can open it.
 */
public class ApplyRecordCache {

    private final SharedPreferences prefs;

    private ApplyRecordCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("apply_record_cache", Context.MODE_PRIVATE);
    }

    /**
     * Returns a new object on each call. All of them share one preferences file, so they see the
     * same entries.
     */
    public static ApplyRecordCache getInstance(Context context) {
        return new ApplyRecordCache(context);
    }

    public Map<String, Long> getCache() {
        Map<String, Long> cache = new HashMap<String, Long>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Every value is cast to Long. Only putLong writes this file here, and a value of any
            // other type would throw ClassCastException.
            cache.put(entry.getKey(), (Long) entry.getValue());
        }
        return cache;
    }

    /**
     * Keeps the local contact of an agreed record: the first contact holding its phone number.
     * Answers its raw contact id, -1 when there is none.
     */
    public long putLocalContact(String recordId, String phone) {
        List<Contact> contacts = ContactQuery.searchContacts(phone);
        if (recordId == null || contacts.isEmpty()) {
            return -1;
        }
        // Throws NumberFormatException when the contact id is not numeric.
        long rawContactId = Long.parseLong(contacts.get(0).getContactId());
        // apply() writes in the background. A second agree for the same record replaces the
        // earlier id.
        prefs.edit().putLong(recordId, rawContactId).apply();
        return rawContactId;
    }
}
