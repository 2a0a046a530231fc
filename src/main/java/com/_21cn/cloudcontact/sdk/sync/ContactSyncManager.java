package com._21cn.cloudcontact.sdk.sync;

import android.content.Context;

import com._21cn.cloudcontact.sdk.db.ContactSyncDao;

/**
 * Readies the local contact sync records for a newly signed-in account: the records of the
 * previous account are dropped, so the next sync starts afresh (GroupSyncManager does the same for
 * groups).
 */
public class ContactSyncManager {

	private static ContactSyncManager instance;

	/**
	 * Synchronized so that concurrent first calls still share a single instance.
	 */
	public static synchronized ContactSyncManager getInstance() {
		if (instance == null) {
			instance = new ContactSyncManager();
		}
		return instance;
	}

	/**
	 * Deletes every contact sync record, so call it only when the account changes; the next sync
	 * starts with no records.
	 */
	public void register(Context context) {
		new ContactSyncDao(context).deleteAll();
	}
}
