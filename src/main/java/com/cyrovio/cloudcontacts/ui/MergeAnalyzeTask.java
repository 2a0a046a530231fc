/*
 * Sorts the device contacts into the groups ContactMergerActivity displays, chosen by the
 * activity's openType and needReload fields. doInBackground forwards to analyze, which loads the
 * sorted contacts, picks a ContactDuplicateUtil grouping and may move openType on to 2.
 * onPostExecute forwards to handleAnalyzed, which stores the map in activity.analyzeResult, sets
 * loading back to true and sends message 1002 for MergerHandler.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;

import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactDuplicateUtil;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.List;
import java.util.Map;

class MergeAnalyzeTask extends ProgressDialogTask {
	final ContactMergerActivity activity;

	MergeAnalyzeTask(ContactMergerActivity activities, Context context, boolean flag, String title) {
		super(context, flag, title);
		activity = activities;
	}

	protected Map<String, List<List<Contact>>> analyze(Object... params) {
		Map<String, List<List<Contact>>> contactsMap = null;
		long startTime = System.currentTimeMillis();
		List<Contact> contactSharedPreferencesList = ContactManager.getSortedContacts(activity.getActivity());
		long getSortedEndTime = System.currentTimeMillis();
		DebugLog.info("info", String.format("整理联系人：拿全部联系人耗费了%sms", (getSortedEndTime - startTime)));
		// With a null or empty contact list no grouping runs, loading is left untouched and null
		// is returned; handleAnalyzed still stores that null.
		if (contactSharedPreferencesList != null && !contactSharedPreferencesList.isEmpty()) {
			activity.loading = false;
			// After a reload request, type 1 uses findDuplicatesAndIncomplete and switches to type
			// 2, type 2 uses findIncompleteContacts, and other values leave the map null.
			// needReload is then cleared, so the next run takes the other branch.
			if (activity.needReload) {
				if (activity.openType == 1) {
					contactsMap = ContactDuplicateUtil.findDuplicatesAndIncomplete(contactSharedPreferencesList);
					activity.openType = 2;
				} else {
					if (activity.openType == 2) {
						contactsMap = ContactDuplicateUtil.findIncompleteContacts(contactSharedPreferencesList);
					}
				}
				activity.needReload = false;
			} else {
				// Without a reload, type 1 first groups by name and phone. If the
				// key_duplication_info list is empty, it falls back to findDuplicatesAndIncomplete
				// and moves to type 2. Type 2 uses findDuplicatesAndIncomplete, type 3
				// findIncompleteContacts, and any other value returns null.
				if (activity.openType == 1) {
					contactsMap = ContactDuplicateUtil.groupByNameAndPhone(contactSharedPreferencesList);
					List<List<Contact>> duplications = contactsMap.get("key_duplication_info");
					if (duplications.isEmpty()) {
						contactsMap = ContactDuplicateUtil.findDuplicatesAndIncomplete(contactSharedPreferencesList);
						activity.openType = 2;
					}
				} else {
					if (activity.openType == 2) {
						contactsMap = ContactDuplicateUtil.findDuplicatesAndIncomplete(contactSharedPreferencesList);
					} else {
						if (activity.openType == 3) {
							contactsMap = ContactDuplicateUtil.findIncompleteContacts(contactSharedPreferencesList);
						}
					}
				}
			}
			long endTime = System.currentTimeMillis();
			DebugLog.info("info", String.format("整理联系人：将联系人区分成资料重复和资料不完整耗费了%sms", (endTime - getSortedEndTime)));
		}
		return contactsMap;
	}

	protected void handleAnalyzed(Map<String, List<List<Contact>>> result) {
		// loading is set back to true here after analyze cleared it; MergerHandler shows results
		// for message 1002 only while loading is true.
		super.onPostExecute(result);
		activity.loading = true;
		activity.analyzeResult = result;
		activity.handler.sendEmptyMessage(1002);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.analyze(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The unchecked cast holds because doInBackground returns only what analyze produced.
		this.handleAnalyzed((Map<String, List<List<Contact>>>) result);
	}
}
