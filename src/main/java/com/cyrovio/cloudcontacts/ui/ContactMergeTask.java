/*
 * Sorts all contacts into duplicate and incomplete groups in the background and hands the map over
 * through ThreadPools.duplicateCache. It tries groupByNameAndPhone, then
 * findDuplicatesAndIncomplete, then findIncompleteContacts, and loadStep records which stage
 * produced the map. onPostExecute stores the map, sets loaded and sends message 1 to the
 * activity's handler.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;

import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactDuplicateUtil;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.util.List;
import java.util.Map;

class ContactMergeTask extends ProgressDialogTask<Object, Object> {

	final ShadowLoadingActivity activity;

	ContactMergeTask(ShadowLoadingActivity activity, Context context,
			boolean showDialog, String loadTxt) {
		super(context, showDialog, loadTxt);
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		long start = System.currentTimeMillis();
		List<Contact> contacts = ContactManager.getSortedContacts(activity
				.getActivity());
		long t1 = System.currentTimeMillis();

		DebugLog.info("info", String.format("整理联系人：拿全部联系人耗费了%sms", (t1 - start)));

		// Stays null when there are no contacts, so the cache ends up empty and loadStep keeps its
		// previous value.
		Map<String, List<List<Contact>>> contactMaps = null;
		if (contacts != null && !contacts.isEmpty()) {
			// 找出重复资料
			contactMaps = ContactDuplicateUtil.groupByNameAndPhone(contacts);
			List<List<Contact>> duplicateContacts = contactMaps
					.get("key_duplication_info");
			// 如果没有重复资料，就将联系人区分成重复资料和不完整资料
			if (duplicateContacts.isEmpty()) {
				contactMaps = ContactDuplicateUtil
						.findDuplicatesAndIncomplete(contacts);
				duplicateContacts = contactMaps
						.get("key_duplication_info");
				activity.loadStep = 2;
			}
			// 如果仍没有重复资料，只找出不完整资料
			if (duplicateContacts.isEmpty()) {
				contactMaps = ContactDuplicateUtil
						.findIncompleteContacts(contacts);
				// loadStep becomes 3 only when neither earlier stage found duplicates. A list with
				// duplicates by name and phone leaves loadStep untouched.
				activity.loadStep = 3;
			}
			long t2 = System.currentTimeMillis();
			DebugLog.info("info",
					String.format("整理联系人：将联系人区分成资料重复和资料不完整耗费了%sms", (t2 - t1)));
		}
		return contactMaps;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The old cache is cleared and dropped before the new map is stored, so a null result
		// leaves no stale groups behind.
		if (ThreadPools.duplicateCache != null) {
			ThreadPools.duplicateCache.clear();
			ThreadPools.duplicateCache = null;
		}
		if (result != null) {
			ThreadPools.duplicateCache = (Map<String, List<List<Contact>>>) result;
		}
		activity.loaded = true;
		activity.handler.sendEmptyMessage(1);
	}
}
