/*
 * Watches the call log, contacts, groups, SMS and MMS-SMS providers through content observers
 * registered in onCreate and removed in onDestroy. The observers get this service and can call its
 * public methods. Those methods broadcast app-specific update actions, or trigger auto sync, only
 * while the ThreadPools flags show no import, restore or related sync in progress. The contact and
 * group update actions are the ones ContactUpdateReceiver and GroupUpdateReceiver forward to their
 * handlers.
 */
package com.cyrovio.cloudcontacts.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.cyrovio.cloudcontacts.observer.MmsObserver;
import com.cyrovio.cloudcontacts.observer.SmsObserver;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.ThreadPools;

public class ContactsObserverService extends Service {

	/**
	 * Registered on the call-log URI in onCreate; the instance is a ContactsDataObserver.
	 */
	private ContentObserver callLogObserver = new ContactsDataObserver(this,
			new Handler());

	/**
	 * Registered on the contacts URI; the instance is a CallLogDataObserver.
	 */
	public ContentObserver contactsObserver = new CallLogDataObserver(this,
			new Handler());

	/**
	 * Registered on the groups URI; the instance is a SmsDataObserver.
	 */
	private ContentObserver groupsObserver = new SmsDataObserver(this,
			new Handler());

	private SmsObserver smsObserver;

	private MmsObserver mmsSmsObserver;

	Handler handler = null;

	public ContactsObserverService() {
	}

	public void updateCallLog() {

		// No broadcast is sent while any of these four operations is running, so changes made
		// during them trigger no call-log refresh.
		if (!ThreadPools.callLogBackupRunning
				&& !ThreadPools.importRunning
				&& !ThreadPools.callLogRestoreRunning
				&& !ThreadPools.restoreRunning) {
			DebugLog.info("info",
					"ContactsObserverService.updateCallLog()");
			sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.calllog"));
		}

	}

	public void updateContact() {

		// Contact and group updates are suppressed during import, contact sync or restore; the
		// call-log backup and restore flags are not checked here.
		if (!ThreadPools.importRunning
				&& !ThreadPools.contactSyncRunning
				&& !ThreadPools.restoreRunning) {
			DebugLog.info("info",
					"ContactsObserverService.updataContact()");
			sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.contact"));
		}

	}

	public void updateGroup() {

		if (!ThreadPools.importRunning
				&& !ThreadPools.contactSyncRunning
				&& !ThreadPools.restoreRunning) {
			DebugLog.info("info",
					"ContactsObserverService.updateGroup()");
			sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.group"));
		}

	}

	public void autoSyncContact() {
		if (!ThreadPools.importRunning
				&& !ThreadPools.contactSyncRunning
				&& !ThreadPools.restoreRunning) {
			DebugLog.info("info",
					"ContactsObserverService.autoSyncContact()");
			// Uses the same three flags as updateContact, then hands off to
			// ContactsUtils.triggerAutoSync.
			ContactsUtils.triggerAutoSync(this);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ContentResolver cr = getContentResolver();
		// notifyForDescendants is true, so changes to any URI under each root also notify its
		// observer.
		cr.registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
		cr.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
				contactsObserver);
		cr.registerContentObserver(ContactsContract.Groups.CONTENT_URI, true, groupsObserver);

		// The SMS and MMS-SMS observers are built here, once the service context is available.
		smsObserver = new SmsObserver(this, new Handler());
		mmsSmsObserver = new MmsObserver(this, new Handler());

		cr.registerContentObserver(Uri.parse("content://sms"), true,
				smsObserver);
		cr.registerContentObserver(Uri.parse("content://mms-sms"), true,
				mmsSmsObserver);

		// Starts ObserverLooperTask on its own thread, once per onCreate.
		new Thread(new ObserverLooperTask(this)).start();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// One try block covers all five unregistrations, so an exception skips the remaining ones
		// and is only printed.
		try {
			if (smsObserver != null) {
				getContentResolver().unregisterContentObserver(smsObserver);
			}
			if (mmsSmsObserver != null) {
				getContentResolver().unregisterContentObserver(mmsSmsObserver);
			}

			if (callLogObserver != null) {
				getContentResolver()
						.unregisterContentObserver(callLogObserver);
			}

			if (contactsObserver != null) {
				getContentResolver().unregisterContentObserver(contactsObserver);
			}

			if (groupsObserver != null) {
				getContentResolver().unregisterContentObserver(groupsObserver);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return flags;
	}
}
