/*
 * Runs one contact through the local contacts provider under Robolectric. A raw contact is
 * inserted directly through the ContentResolver, and ContactManager confirms it exists.
 * ContactDataWriter then adds a name row and a mobile phone row. ContactManager reads the contact
 * back by its id, both as a string and as a one-id map, and after deletion the existence check
 * fails. The steps share only the raw id and must run in this order: the data rows need the raw
 * contact, and the reads need the data rows.
 */
package com._21cn.cloudcontact.sdk.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactDetail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.provider.StubProviders;

/** Local contact operations: insert a raw contact and its data, read it back by id, delete it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactManagerTest {

    @Test
    public void insertReadAndDeleteContact() {
        // Must come before the first resolver call, since the insert below goes through the
        // providers this registers.
        StubProviders.register();
        Context context = RuntimeEnvironment.getApplication();
        // The provider stand-in refuses an insert with no values, which insertRawContact makes,
        // so the raw contact is made here with its account name.
        ContentValues raw = new ContentValues();
        raw.putNull(RawContacts.ACCOUNT_NAME);
        // parseId takes the trailing number of the returned row URI, so a URI ending in
        // /raw_contacts/5 gives 5; that id keys every later step.
        long rawId = ContentUris.parseId(context.getContentResolver().insert(RawContacts.CONTENT_URI, raw));
        assertTrue(ContactManager.isRawContactExists(context, rawId));

        ContactDetail name = new ContactDetail();
        name.setMimeType(StructuredName.CONTENT_ITEM_TYPE);
        name.setValue("Ann Lee");
        ContactDetail phone = new ContactDetail();
        phone.setMimeType(Phone.CONTENT_ITEM_TYPE);
        phone.setValue("13800000001");
        phone.setType(Phone.TYPE_MOBILE);
        List<ContactDetail> details = new ArrayList<ContactDetail>();
        details.add(name);
        details.add(phone);
        // The name row is checked below through getName(), and the phone row by its mime type,
        // value and type together.
        ContactDataWriter.insertContactData(context, rawId, details);

        Contact contact = ContactManager.getContact(context, String.valueOf(rawId));
        assertEquals("Ann Lee", contact.getName());
        boolean found = false;
        for (ContactDetail detail : contact.getContactDetailList()) {
            // found accumulates with |=, so the test passes if any one detail row matches,
            // whatever order the rows come back in.
            found |= Phone.CONTENT_ITEM_TYPE.equals(detail.getMimeType()) && "13800000001".equals(detail.getValue())
                    && detail.getType() == Phone.TYPE_MOBILE;
        }
        assertTrue(found);
        // One id in must give exactly one entry back, keyed by that contact.
        assertEquals(1, ContactManager.queryContactMapByIds(context, List.of(rawId)).size());

        // After this the same id must no longer exist, so deletion has to remove the raw contact
        // itself and not only its data rows.
        ContactManager.deleteContactsByIds(context, rawId);
        assertFalse(ContactManager.isRawContactExists(context, rawId));
    }
}
