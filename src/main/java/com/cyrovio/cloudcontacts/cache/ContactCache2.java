package com.cyrovio.cloudcontacts.cache;

import com.cyrovio.cloudcontacts.model.ContactCard2;
import com.cyrovio.cloudcontacts.model.ContactGroup2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shared address books and their members in memory, as ContactSaver loads them: books and
 * contacts by id, and each book's member list by book id.
 */
public class ContactCache2 {

	private static final ContactCache2 instance = new ContactCache2();

	private final Map<Long, ContactGroup2> groups = new ConcurrentHashMap<Long, ContactGroup2>();
	private final Map<Long, ContactCard2> contacts = new ConcurrentHashMap<Long, ContactCard2>();
	private final Map<Long, List<ContactCard2>> records = new ConcurrentHashMap<Long, List<ContactCard2>>();

	public static ContactCache2 getInstance() {
		return instance;
	}

	public void putContact(ContactCard2 contact) {
		contacts.put(contact.getId(), contact);
	}

	public void putGroup(ContactGroup2 group) {
		groups.put(group.getId(), group);
	}

	/** Stores the books of a listing. */
	public void putContacts(List<ContactGroup2> list) {
		for (ContactGroup2 group : list) {
			putGroup(group);
		}
	}

	public void putRecords(long bookId, List<ContactCard2> list) {
		records.put(bookId, list);
	}

	/** The members stored for the book, or null. */
	public List<ContactCard2> getRecords(long bookId) {
		return records.get(bookId);
	}

	public void removeRecords(long bookId) {
		records.remove(bookId);
	}

	/** Forgets everything, e.g. when the account changes. */
	public void clearContacts() {
		groups.clear();
		contacts.clear();
		records.clear();
	}
}
