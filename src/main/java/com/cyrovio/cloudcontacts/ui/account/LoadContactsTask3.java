/*
 * Loads members from MeetingDao in the background, gives each an index and a PinyinMatcher, sorts
 * them, and hands the list to the owner's showContacts on the UI thread.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Context;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.util.CharUtil;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.ContactNameFormatter;
import com._21cn.cloudcontact.sdk.util.PinyinMatcher;
import com.cyrovio.cloudcontacts.meeting.MeetingDao;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

class LoadContactsTask3 extends ProgressDialogTask {
	final RecentCallsFragment owner;

	LoadContactsTask3(RecentCallsFragment owner,
			Context context, boolean showDialog) {
		super(context, showDialog);
		this.owner = owner;
	}

	/**
	 * The index starts as the formatted name with dashes removed, lower-cased and then
	 * capitalized, or '#' when that is empty or does not begin with a letter; updateIndex then
	 * receives the matcher's joined pinyin.
	 */
	protected List<Contact> loadContacts(Void... params) {
		List<Contact> contacts = new MeetingDao(owner.inviteActivity).getMembers();
		for (Contact contact : contacts) {
			String pinyin = CommonUtils.capitalizeWords(
					ContactNameFormatter.format(contact.getName(), false)
							.replaceAll("-", "").toLowerCase(Locale.getDefault()));
			String index;
			if (TextUtils.isEmpty(pinyin)) {
				index = "#";
			} else {
				if (!CharUtil.isLetter(pinyin.substring(0, 1).toCharArray()[0])) {
					index = "#";
				} else {
					index = pinyin;
				}
			}
			contact.setIndex(index);
			// A null or empty name is stored as an empty string, so the matcher below always
			// receives a non-null name.
			if (TextUtils.isEmpty(contact.getName())) {
				contact.setName("");
			}

			contact.pinyinMatcher = new PinyinMatcher(owner.inviteActivity, contact.getName());
			contact.updateIndex(contact.pinyinMatcher.getPinyinJoined());
		}

		Collections.sort(contacts);
		// move the entries indexed under '#' to the end of the list
		for (int i = 0; i < contacts.size(); i++) {
			Contact contact = contacts.get(0);
			char firstChar = contact.getIndex().charAt(0);
			if (firstChar != '#') {
				break;
			}
			contacts.remove(0);
			contacts.add(contact);
		}
		return contacts;
	}

	protected void applyResult(List<Contact> result) {
		super.onPostExecute(result);
		owner.showContacts(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// params is not passed on; loadContacts takes no input.
		return loadContacts();
	}

	@Override
	protected void onPostExecute(Object result) {
		applyResult((List<Contact>) result);
	}

}
