/*
 * Runs a periodic checkup against the server on its own thread. It stamps the check time, prepares
 * local stores and counts unsynced contacts and groups. If there are local changes, it pushes them
 * first and then runs a regular-check sync. Otherwise it fetches a summary and syncs only when the
 * server's contact version is newer than the stored one or no summary arrives. Results go to
 * syncResultHandler, and the finally block clears the flags.
 */
package com.cyrovio.cloudcontacts.service;

import android.util.Log;

import com._21cn.cloudcontact.sdk.response.SummaryResponse;
import com._21cn.cloudcontact.sdk.db.ContactSyncDao;
import com._21cn.cloudcontact.sdk.db.GroupSyncDao;
import com._21cn.cloudcontact.sdk.sync.task.AddressBookSyncer;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.util.concurrent.CancellationException;

/**
 * 负责联系人的Checkup功能.
 *  
 */
class CheckupThread extends Thread {

	final AutoSyncContactService service;

	CheckupThread(AutoSyncContactService service, String suffix) {
		super(suffix);
		this.service = service;
	}

	@Override
	public void run() {
		Log.i(">>", "checkup start........");
		ThreadPools.isCheckingUp = true;
		// The time is stamped before any work, so a failed checkup still restarts AutoSyncThread's
		// interval and is not retried until that interval passes again.
		service.prefs.saveLongParam("contact_check_time_key", System.currentTimeMillis());
		DebugLog.logError(AutoSyncContactService.TAG, "联系人自动checkup开启");
		service.isBusy = true;
		ThreadPools.isSyncing = true;
		try {
			service.checkClient = new RequestOptions();
			AddressBookSyncer acache = new AddressBookSyncer();
			acache.prepareLocalStores(CloudContactsApplication.getInstance());

			ContactSyncDao cdao = new ContactSyncDao(CloudContactsApplication.getInstance());
			GroupSyncDao gdao = new GroupSyncDao(CloudContactsApplication.getInstance());
			long count = cdao.countUnsynced() + gdao.countUnsynced();

			if (count > 0) {
				// 本地有待同步的更改时，先发送，再同步
				acache.backupPendingContactsInRealTime(
						CloudContactsApplication.getInstance(), "1008", service.token, service.accounts, 0, null,
						service.checkClient);
				// The push above passes a null handler, so only this sync reports to
				// syncResultHandler.
				acache.syncInRegularCheck(CloudContactsApplication.getInstance(), "1008", service.token, service.accounts, 0, service.syncResultHandler, service.checkClient);
			} else {
				long conVersion = service.prefs.getLongParam(
						"key_last_contact_version", -1L);

				SummaryResponse res = acache.fetchAddressBookSummary(
						CloudContactsApplication.getInstance(), "1008", service.token, service.accounts, conVersion,
						"", null, null);
				// For example, stored 7 and summary 9 trigger a sync, while summary 7 skips it. A
				// null summary also syncs, and the -1 default lets any non-negative server version
				// trigger one.
				if (res == null || res.getContactVersion() > conVersion)
					acache.syncInRegularCheck(CloudContactsApplication.getInstance(),
							"1008", service.token, service.accounts, 0, service.syncResultHandler, service.checkClient);
			}

		} catch (CancellationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ThreadPools.isSyncing = false;
			ThreadPools.isCheckingUp = false;
			service.isBusy = false;
		}
	}
}
