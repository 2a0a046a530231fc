/*
 * Checks ContactDuplicateUtil.findDuplicatesAndIncomplete on four single-detail contacts built by
 * the contact helper. Two of them carry the same mobile number in different formats and form one
 * duplicate group. The other two, one with an empty name and one with only an email, land in the
 * incomplete list.
 */
package com.cyrovio.cloudcontacts.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Duplicates share a mobile number (as formatted); no number or no name makes a contact incomplete. */
@RunWith(RobolectricTestRunner.class)
public class ContactDuplicateUtilTest {

    /**
     * Builds a contact with one detail of the given kind and value.
     */
    private static Contact contact(String id, String name, String mimeType, String value) {
        ContactDetail detail = new ContactDetail();
        detail.setMimeType(mimeType);
        detail.setValue(value);
        List<ContactDetail> details = new ArrayList<ContactDetail>();
        details.add(detail);
        Contact contact = new Contact();
        contact.setContactId(id);
        contact.setName(name);
        contact.setContactDetailList(details);
        return contact;
    }

    @Test
    public void sameFormattedNumberIsDuplicateAndMissingNumberOrNameIsIncomplete() {
        Contact ann = contact("1", "Ann", Phone.CONTENT_ITEM_TYPE, "138-0000-0001");
        // The number matches the one above once both are formatted, with separators and country
        // code set aside, so the two are duplicates.
        Contact bo = contact("2", "Bo", Phone.CONTENT_ITEM_TYPE, "+8613800000001");
        // An empty name makes the contact incomplete, though it has a number.
        Contact nameless = contact("3", "", Phone.CONTENT_ITEM_TYPE, "13900000003");
        // An email alone gives no number, so the contact is incomplete.
        Contact mailOnly = contact("4", "Dee", Email.CONTENT_ITEM_TYPE, "dee@example.com");

        Map<String, List<List<Contact>>> found = ContactDuplicateUtil.findDuplicatesAndIncomplete(
                Arrays.asList(ann, bo, nameless, mailOnly));

        List<List<Contact>> duplicates = found.get(ContactDuplicateUtil.KEY_DUPLICATION_INFO);
        assertEquals(1, duplicates.size());
        // The group keeps the input order.
        assertEquals(Arrays.asList(ann, bo), duplicates.get(0));
        // Incomplete contacts come back as one list, the first in the map's value.
        List<Contact> incomplete = found.get(ContactDuplicateUtil.KEY_INCOMPLETE_INFO).get(0);
        assertEquals(2, incomplete.size());
        assertTrue(incomplete.contains(nameless) && incomplete.contains(mailOnly));
    }
}
