/*
 * Rebuilds ContactListActivity's member list for its current group off the main thread. It loads
 * the group with its members and a map of all contacts keyed by id string. It then collects the
 * members in the group's id order, derives an index and pinyin matcher for each, sorts them, and
 * moves '#'-indexed entries to the end. The result is activity.contactList, or null after any
 * exception. onPostExecute always sends message 11001 to the activity's handler.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.util.CharUtil;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.ContactNameFormatter;
import com._21cn.cloudcontact.sdk.util.PinyinMatcher;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ContactLoadTask extends ProgressDialogTask<Object, Object> {
	final ContactListActivity activity;

	ContactLoadTask(ContactListActivity activity, Context context, boolean showDialog, String title) {
		super(context, showDialog, title);
		this.activity = activity;
	}

	protected Object doInBackground(Object... params) {
		List<Contact> contacts;
		Map<String, Contact> contactMap;
		List<?> membersIdList;
		int i;

		try {
			long startTime = System.currentTimeMillis();
			activity.selectedGroup = ContactGroupManager.getGroupWithMembers(activity.getActivity(),
					activity.groupId);
			contactMap = ContactManager.getAllContactsMap(activity.getActivity());
			membersIdList = activity.selectedGroup.getRawContactIdList();
			// An existing list is cleared in place rather than replaced, so anything holding the
			// same list object sees the new contents.
			if (activity.contactList == null) {
				activity.contactList = new ArrayList<Contact>();
			} else {
				activity.contactList.clear();
			}
			for (int j = 0; j < membersIdList.size(); j++) {
				// Ids are turned into strings to match the map keys; ids with no matching contact
				// are skipped rather than added as null.
				Contact member = contactMap.get(String.valueOf(membersIdList.get(j)));
				if (member != null) {
					activity.contactList.add(member);
				}
			}
			for (Contact contact : activity.contactList) {
				String tempName = contact.getName();
				String displayName = ContactNameFormatter.format(tempName, false);
				// Hyphens are removed and the text lower-cased before capitalizeWords; a result
				// that is empty, or whose first character CharUtil.isLetter rejects, is indexed as
				// '#'.
				displayName = displayName.replaceAll("-", "").toLowerCase(Locale.getDefault());
				displayName = CommonUtils.capitalizeWords(displayName);
				if (TextUtils.isEmpty(displayName)) {
					displayName = "#";
				} else {
					if (!CharUtil.isLetter(displayName.substring(0, 1).toCharArray()[0])) {
						displayName = "#";
					}
				}
				contact.setIndex(displayName);
				// A missing name becomes an empty string before PinyinMatcher is built from it;
				// updateIndex then receives the matcher's joined pinyin.
				if (TextUtils.isEmpty(contact.getName())) {
					contact.setName("");
				}
				contact.pinyinMatcher = new PinyinMatcher(activity.getActivity(), contact.getName());
				contact.updateIndex(contact.pinyinMatcher.getPinyinJoined());
			}
			Collections.sort(activity.contactList);
			// Moves leading '#' entries to the tail one at a time, stopping at the first non-'#'
			// head. For example, sorted [#a, #b, C] becomes [#b, C, #a] and then [C, #a, #b]. The
			// counter caps the moves at the list size, so a list made only of '#' entries, such as
			// [#a, #b], rotates back to its sorted order and the loop ends.
			for (i = 0; i < activity.contactList.size(); i++) {
				Contact contact = activity.contactList.get(0);
				if (contact.getIndex().charAt(0) == '#') {
					activity.contactList.remove(0);
					activity.contactList.add(contact);
				} else {
					break;
				}
			}
			long endTime = System.currentTimeMillis();
			DebugLog.info("info", "加载群组联系人耗时：" + (endTime - startTime) + "毫秒");
			contacts = activity.contactList;
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError("info", e.getMessage());
			contacts = null;
			activity.contactList = null;
		}
		return contacts;
	}

	protected void onPostExecute(Object contacts) {
		super.onPostExecute(contacts);
		// Sent on success and failure alike.
		activity.handler.sendEmptyMessage(11001);
	}
}
