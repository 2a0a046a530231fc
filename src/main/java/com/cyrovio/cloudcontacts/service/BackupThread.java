/*
 * Runs one contact backup pass on its own thread. If the shared pending contact or group lists in
 * ThreadPools have entries, it pushes them in real time and then clears them. Otherwise it
 * prepares local stores and, when connected with a token, sends any unsynced rows counted by the
 * contact and group DAOs. Progress goes to the service's checkupHandler, and the busy flags cover
 * the whole run.
 */
package com.cyrovio.cloudcontacts.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com._21cn.cloudcontact.sdk.db.ContactSyncDao;
import com._21cn.cloudcontact.sdk.db.GroupSyncDao;
import com._21cn.cloudcontact.sdk.sync.task.AddressBookSyncer;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.NetUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.util.concurrent.CancellationException;

class BackupThread extends Thread {

	final AutoSyncContactService service;

	BackupThread(AutoSyncContactService service, String suffix) {
		super(suffix);
		this.service = service;
	}

	@Override
	public void run() {
		Log.i(">>", "backup start........");
		DebugLog.logError(AutoSyncContactService.TAG, "联系人自动备份开启");
		// These flags are set before the try, so the finally block resets them on every exit path.
		ThreadPools.isBackingUp = true;
		service.isBusy = true;
		try {
			service.backupClient = new RequestOptions();
			AddressBookSyncer addsyncer = new AddressBookSyncer();
			if ((ThreadPools.pendingContacts != null && ThreadPools.pendingContacts.size() > 0)
					|| (ThreadPools.pendingGroups != null && ThreadPools.pendingGroups.size() > 0)) {
				addsyncer.backupContactsInRealTime(
						CloudContactsApplication.getInstance(), "1008", service.token, service.accounts,
						ThreadPools.pendingContacts, ThreadPools.pendingGroups, 0, service.checkupHandler,
						service.backupClient);
				// The lists are cleared only after the push returns normally; if it throws, the
				// entries stay for the next pass.
				ThreadPools.pendingContacts.clear();
				ThreadPools.pendingGroups.clear();

			} else {
				Context c = CloudContactsApplication.getInstance();

				addsyncer.prepareLocalStores(c);

				if (NetUtils.isConnected(c) && !TextUtils.isEmpty(service.token)) {
					ContactSyncDao cdao = new ContactSyncDao(
							CloudContactsApplication.getInstance());
					GroupSyncDao gdao = new GroupSyncDao(
							CloudContactsApplication.getInstance());
					// For example, 3 unsynced contacts and 0 groups give 3, so a backup is sent; 0
					// plus 0 skips the network call entirely.
					long count = cdao.countUnsynced() + gdao.countUnsynced();
					if (count > 0) {
						/* 将待同步的发送 */
						addsyncer.backupPendingContactsInRealTime(
								CloudContactsApplication.getInstance(), "1008", service.token, service.accounts, 0,
								service.checkupHandler, service.backupClient);
					}
				} else {
					// Returning here still runs the finally block, so the flags are reset even
					// when offline or without a token.
					return;
				}
			}
		} catch (CancellationException e) {
			// Both catch blocks only print the exception; the thread then ends with the flags
			// reset.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ThreadPools.isBackingUp = false;
			service.isBusy = false;
		}
	}
}
