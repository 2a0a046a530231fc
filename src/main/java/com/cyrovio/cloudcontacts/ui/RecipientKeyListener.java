/*
 * Turns an Enter key press in the recipient search box into a recipient chip. It acts only on
 * ACTION_DOWN with KEYCODE_ENTER, and only while the box is focused and non-empty. A digits-only
 * entry is looked up in ContactListCache by its normalized phone, and other text takes the first
 * current search result. Each addition goes to contactAddresses and contactMap together, is
 * skipped when the key is already in contactMap, and is followed by refreshContactChips. The box
 * is then emptied.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;

class RecipientKeyListener implements View.OnKeyListener {

	final NewMessageActivity activity;

	RecipientKeyListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			DebugLog.info(">>", "onKey keyCode " + keyCode + event.getAction());
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				try {
					if (activity.searchContactEdit.isFocused()
							&& !TextUtils.isEmpty(activity.searchContactEdit.getText()
									.toString())) {
						String key = activity.searchContactEdit.getText().toString();
						if (TextUtils.isDigitsOnly(key)) {
							final Contact contact = ContactListCache
									.getContactByPhone(ContactsUtils.normalizePhone(key));
							// The cache lookup uses the normalized number, but the map key is the
							// text as typed.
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
								// With no cached contact, a placeholder whose name and mobile are
								// both the typed digits stands in.
								dummy.setMobile(key);
								dummy.setName(key);
								if (!activity.contactMap.containsKey(dummy.getMobile())) {
									activity.contactAddresses.add(key);
									activity.contactMap.put(key, dummy);
									activity.refreshContactChips();
								}
							}
						} else if (activity.selectedContacts != null
								&& activity.selectedContacts.size() > 0) {
							// 取搜索结果中的第一个联系人
							Contact contact = activity.selectedContacts.get(0);
							if (contact != null) {
								// For a search result the key is its trimmed mobile rather than
								// the typed text.
								key = contact.getMobile().trim();
								if (!activity.contactMap.containsKey(key)) {
									activity.contactAddresses.add(key);
									activity.contactMap.put(key, contact);
									activity.refreshContactChips();
								}
							}
						}
						// 清除 额外的输入内容
						activity.searchContactEdit.getText().delete(0,
								activity.searchContactEdit.getText().length());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// skipNextDelete is reset on every Enter, even when nothing was added or an
				// exception was caught.
				activity.skipNextDelete = false;
			}
		}
		// Returning false leaves the key event unconsumed, so the view's default handling still
		// runs.
		return false;
	}
}
