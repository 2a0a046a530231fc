/*
 * Lets a comma, ASCII or full-width, finish a recipient typed into the search box, and runs a
 * contact search on every other change. afterTextChanged drops the last character, taken to be the
 * comma, then follows the Enter-key rules. Digits are looked up in ContactListCache or become a
 * placeholder contact, other text takes the first search result, and keys already in contactMap
 * are skipped. The box is then emptied, and an empty box sets skipNextDelete.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class RecipientTextWatcher implements TextWatcher {

	final NewMessageActivity activity;

	RecipientTextWatcher(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String key = s.toString();
		boolean contains = false;
		if (key.contains(",") || key.contains("，")) {
			contains = true;
		}
		if (contains) {
			if (!key.equals(",") && !key.equals("，")) {
				// For example, "13800138000," becomes "13800138000"; a lone comma was excluded
				// above and is simply cleared.
				key = key.substring(0, key.length() - 1);
				if (TextUtils.isDigitsOnly(key)) {
					final Contact contact = ContactListCache
							.getContactByPhone(ContactsUtils.normalizePhone(key));
					if (contact != null) {
						// 已经存在该号码了，就不再添加
						if (!activity.contactMap.containsKey(key)) {
							activity.contactAddresses.add(key);
							activity.contactMap.put(key, contact);
							activity.refreshContactChips();
						}
					} else {
						// 否则按原号码显示
						Contact dummy = new Contact();
						dummy.setMobile(key);
						dummy.setName(key);
						if (!activity.contactMap.containsKey(dummy.getMobile())) {
							activity.contactAddresses.add(key);
							activity.contactMap.put(key, dummy);
							activity.refreshContactChips();
						}
					}
				} else if (activity.selectedContacts != null && activity.selectedContacts.size() > 0) {
					// 取搜索结果中的第一个联系人
					Contact contact = activity.selectedContacts.get(0);
					if (contact != null) {
						key = contact.getMobile().trim();
						if (!activity.contactMap.containsKey(key)) {
							activity.contactAddresses.add(key);
							activity.contactMap.put(key, contact);
							activity.refreshContactChips();
						}
					}
				}
			}
			// Clearing the Editable here re-enters this watcher with empty text, which runs an
			// empty search and sets skipNextDelete.
			s.delete(0, s.length());// 清除 额外的输入内容
		}
		if (s.length() == 0) {
			activity.skipNextDelete = true;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text holding a comma is not searched, since afterTextChanged consumes it.
		if (!s.toString().contains(",") && !s.toString().contains("，")) {
			activity.loadContacts(s.toString());
			// Past five characters the box is scrolled into view.
			if (s.toString().length() > 5) {
				activity.scrollToChild(activity.searchContactEdit);
			}
		}

	}
}
