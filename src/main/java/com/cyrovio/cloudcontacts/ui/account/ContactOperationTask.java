/*
 * Runs one contact operation, picked by an integer code, in the background under a
 * ProgressDialogTask, then broadcasts a contact-update intent and shows a toast. Codes 0, 3 and 4
 * hold the shared ThreadPools.syncing flag while they run and clear it in finally, so the flag
 * resets even when the call throws. Codes 1 and 2 leave the flag alone.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.sync.task.AddressBookSyncer;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;


class ContactOperationTask extends ProgressDialogTask<Integer, Object> {
	final HomeFragment owner;

	ContactOperationTask(HomeFragment owner, Context context, boolean isDebug) {
		super(context, isDebug);
		this.owner = owner;
	}

	/**
	 * Only params[0] is read, so callers must pass at least one non-null code. A code outside 0 to
	 * 4 runs nothing, and the method returns null for every code.
	 */
	protected Object runOperation(Integer... params) {
		int action = params[0];
		AddressBookSyncer syncer = new AddressBookSyncer();

		switch (action) {
		case 0:
			try {
				ThreadPools.syncing = true;
				syncer.syncContactsFull(owner.activity, "1008",
						ContactsUtils.getToken(owner.activity),
						owner.personalInfo.getUserName(), null, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				ThreadPools.syncing = false;
			}
			break;
		case 1:
			syncer.syncContacts(owner.activity, "1008",
					ContactsUtils.getToken(owner.activity),
					owner.personalInfo.getUserName(), 0, null, null);

			// Pending adds and updates are cleared whatever the sync returned, so changes queued
			// before a failed sync are dropped.
			ThreadPools.pendingAdds.clear();
			ThreadPools.pendingUpdates.clear();
			break;
		case 2:
			try {
				syncer.syncContactsForced(owner.activity, "1008",
						ContactsUtils.getToken(owner.activity),
						owner.personalInfo.getUserName(), null, null);
			} catch (ContactException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				ThreadPools.syncing = true;
				ContactsUtils.triggerContactSync(owner.activity);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				ThreadPools.syncing = false;
			}
			break;
		case 4:
			try {
				ThreadPools.syncing = true;
				// The summary is fetched first and the restore follows in the same try, so a throw
				// from the summary skips the restore.
				syncer.fetchAddressBookSummary(owner.activity, "1008",
						ContactsUtils.getToken(owner.activity),
						owner.personalInfo.getUserName(), -1, "", null, null);
			 syncer.restoreContacts(owner.activity, "1008",
			 ContactsUtils.getToken(owner.activity), owner.personalInfo.getUserName(), null, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				ThreadPools.syncing = false;
			}
			break;
		}
		return null;
	}

	@Override
	protected Object doInBackground(Integer... params) {
		return runOperation(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		// This fires after each completed run, even when the sync threw and the exception was
		// caught, so receivers of this action get a refresh either way.
		owner.activity
				.sendBroadcast(new Intent(
						"com.cyrovio.cloudcontacts.action.update.contact"));
		Toast.makeText(owner.activity, "处理完毕", Toast.LENGTH_LONG).show();
	}
}
