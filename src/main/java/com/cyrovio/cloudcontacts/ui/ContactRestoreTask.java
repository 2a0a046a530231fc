/*
 * Restores contacts from the server. The background step runs a full sync when any local contact
 * or group records exist and a quick sync otherwise. The post-execute step ends the progress
 * display and, on success, sends 1122 to the activity's count handler. Each run replaces the
 * activity's taskState with new request options, which are kept alive only while the sync runs.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com._21cn.cloudcontact.sdk.db.ContactSyncDao;
import com._21cn.cloudcontact.sdk.db.GroupSyncDao;
import com._21cn.cloudcontact.sdk.sync.task.AddressBookSyncer;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

import java.util.concurrent.CancellationException;

/**
 * Syncs the address book with the server in the background, sending progress messages to the
 * activity's progress handler.
 */
class ContactRestoreTask extends ProgressDialogTask {

	ContactRestoreTask(AddressBookBackupActivity activity, Context context,
			boolean showDialog) {
		super(context, showDialog);
		this.activity = activity;
	}

	final AddressBookBackupActivity activity;
	
	protected Boolean syncInBackground(Object[] params) {
		// Message 1 starts the progress display, and onSyncResult sends message 0 to end it.
		activity.progressHandler.sendEmptyMessage(1);
		boolean result = false;
		try {
			activity.taskState = new RequestOptions(false, true, 1);
			activity.taskState.keepAlive = true;
			AddressBookSyncer syncer = new AddressBookSyncer();
			// For example, 0 contacts and 0 groups give 0 and pick the quick sync, while 5
			// contacts and 0 groups give 5 and pick the full sync.
			long allCounts = new ContactSyncDao(activity).countRecords() + new GroupSyncDao(activity).countGroups();
			//如果联系人的个数
			if (allCounts > 0) {
				result = syncer.syncContacts(activity, "1008", activity.accessToken, activity.personalInfo.getUserName(), 0, activity.progressHandler, activity.taskState);
			} else {
				result = syncer.syncContactsQuick(activity, "1008", activity.accessToken, activity.personalInfo.getUserName(), activity.progressHandler, activity.taskState);
			}
		} catch (CancellationException ce) {
			ce.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}	finally {
			if (activity.taskState != null) {
				activity.taskState.keepAlive = false;
			}
		}

		return result;
	}

	protected void onSyncResult(Boolean result) {
		super.onPostExecute(result);
		activity.progressHandler.sendEmptyMessage(0);

		if (result) {
			Message msg = activity.countHandler.obtainMessage();
			msg.what = 1122;
			activity.countHandler.sendMessage(msg);
		}
	}

	@Override
 	protected Object doInBackground(Object[] params) {
		return syncInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onSyncResult((Boolean) result);
	}
}
