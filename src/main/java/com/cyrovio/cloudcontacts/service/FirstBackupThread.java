/*
 * Runs the first full contact sync on its own thread. It sets the backing-up, syncing and busy
 * flags, then runs syncContactsFull with the stored token and accounts and reports to the
 * service's firstBackupHandler. The finally block clears the flags, and exceptions are only
 * printed.
 */
package com.cyrovio.cloudcontacts.service;

import android.util.Log;

import com._21cn.cloudcontact.sdk.sync.task.AddressBookSyncer;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.util.concurrent.CancellationException;

class FirstBackupThread extends Thread {

	final AutoSyncContactService service;

	FirstBackupThread(AutoSyncContactService service, String suffix) {
		super(suffix);
		this.service = service;
	}

	@Override
	public void run() {
		Log.i(">>", "firstbackup start........");
		DebugLog.logError(AutoSyncContactService.TAG, "联系人自动备份开启");
		ThreadPools.isBackingUp = true;
		ThreadPools.isSyncing = true;
		service.isBusy = true;
		try {
			service.backupClient = new RequestOptions();
			new AddressBookSyncer().syncContactsFull(
					CloudContactsApplication.getInstance(), "1008", service.token, service.accounts,
					service.firstBackupHandler, null);
			
		} catch (CancellationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ThreadPools.isBackingUp = false;
			ThreadPools.isSyncing = false;
			service.isBusy = false;
		}
	}
}
