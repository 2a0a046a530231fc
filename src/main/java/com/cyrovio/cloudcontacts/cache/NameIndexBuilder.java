/*
 * Background thread that fills ContactCache.contactsByKey, clearing the existing map in place or
 * creating it. Each number is normalised twice before use as a key, so a later entry with the same
 * normalised number replaces an earlier one, and ContactCache.findContact only hits when given
 * that normalised form.
 */
package com.cyrovio.cloudcontacts.cache;

import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.model.ContactCallLog;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

import java.util.HashMap;
import java.util.List;

final class NameIndexBuilder extends Thread {

	private final List contactList;

	NameIndexBuilder(List contactList) {
		this.contactList = contactList;
	}

	public void run() {
		if (ContactCache.contactsByKey != null) {
			ContactCache.contactsByKey.clear();
		} else {
			ContactCache.contactsByKey = new HashMap<String, ContactCallLog>();
		}

		if (contactList != null) {
			for (Object obj : contactList) {
				ContactCallLog contact = (ContactCallLog) obj;
				String number = contact.getNumber();
				if (!TextUtils.isEmpty(number)) {
					number = CommonUtils.normalizePhone(number);
					number = ContactsUtils.normalizePhone(number);
					ContactCache.contactsByKey.put(number, contact);
				}
			}
		}
	}
}
