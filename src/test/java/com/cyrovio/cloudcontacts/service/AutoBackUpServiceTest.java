/*
 * Starts AutoBackUpService with intent extras that choose its SMS and call-log stages. Each run is
 * checked through CloudSyncServer's kept map, the SMS_SYNC_TIME_KEY preference and whether the
 * service stopped itself. Each test registers the stub providers and starts the sync server,
 * inserts messages, and saves the auto-backup switch and a Base64-encoded account. It then pumps
 * the main looper in bounded rounds while the upload runs on other threads. Failure cases register
 * a StubServer handler for the backup host and remove it afterwards.
 */
package com.cyrovio.cloudcontacts.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.cyrovio.cloudcontacts.util.SettingManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.cloudsync.CloudSyncServer;
import stubs.http.StubServer;
import stubs.provider.StubProviders;

/** Started for its SMS backup, the service uploads the phone's messages to the backup server and records the time. */
@RunWith(RobolectricTestRunner.class)
public class AutoBackUpServiceTest {

	@Test
	@SuppressWarnings("unchecked")
	public void smsBackupReachesTheServer() throws Exception {
		StubProviders.register();
		CloudSyncServer.start();
		Application app = RuntimeEnvironment.getApplication();
		for (String body : new String[] { "first", "second" }) {
			ContentValues sms = new ContentValues();
			sms.put("address", "13800000006");
			sms.put("body", body);
			app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		}
		SettingManager prefs = new SettingManager(app);
		prefs.saveBooleanParam("KEY_IS_AUTO_BACKUP_SMS", true);
		prefs.saveStringParam("SAVE_ACCOUNTS", Base64.encodeToString("backup-user-1".getBytes(), Base64.DEFAULT));

		Intent start = new Intent().putExtra("sms_sync", true).putExtra("is_call_log_sync", false);
		Robolectric.buildService(AutoBackUpService.class, start).create().startCommand(0, 1);

		// The sync server's store is read from a system property; messages for an account sit
		// under "msgs" plus the account, here "msgsbackup-user-1".
		Map<String, Map<String, String>> kept = (Map<String, Map<String, String>>) System.getProperties().get("stubs.cloudsync.kept");
		long backedUp = 0;
		// Loops until both messages are kept and the sync time is above 1, for up to 100 rounds of
		// 100 ms. The check is above 1 rather than nonzero because the refused-backup test below
		// expects exactly 1 after a run that does not count.
		for (int i = 0; i < 100 && (backedUp < 2 || prefs.getLongParam("SMS_SYNC_TIME_KEY", 0) <= 1); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			// The map or the account's entry may still be absent; either counts as zero uploaded.
			Map<String, String> msgs = kept == null ? null : kept.get("msgsbackup-user-1");
			backedUp = msgs == null ? 0 : msgs.size();
		}
		assertEquals(2, backedUp);
		assertEquals(true, prefs.getLongParam("SMS_SYNC_TIME_KEY", 0) > 1);
	}

	@Test
	public void callLogStageAskedForButSwitchedOffEndsTheRun() throws Exception {
		StubProviders.register();
		CloudSyncServer.start();
		Application app = RuntimeEnvironment.getApplication();
		ContentValues sms = new ContentValues();
		sms.put("address", "13800000007");
		sms.put("body", "third");
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		SettingManager prefs = new SettingManager(app);
		prefs.saveBooleanParam("KEY_IS_AUTO_BACKUP_SMS", true);
		prefs.saveBooleanParam("KEY_IS_AUTO_BACKUP_CALLLOG", false);
		prefs.saveStringParam("SAVE_ACCOUNTS", Base64.encodeToString("backup-user-2".getBytes(), Base64.DEFAULT));

		// The intent asks for the call-log stage although its switch is off; the run must still
		// finish the SMS stage and stop.
		Intent start = new Intent().putExtra("sms_sync", true).putExtra("is_call_log_sync", true);
		AutoBackUpService service = Robolectric.buildService(AutoBackUpService.class, start).create().startCommand(0, 1).get();

		// one task at a time, so a run that never ends cannot hold the looper
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Runs at most 3000 rounds. When the looper is idle, the test sleeps 10 ms so the upload
		// threads can post work; otherwise it runs one task and checks again.
		for (int i = 0; i < 3000 && !shadowOf(service).isStoppedBySelf(); i++) {
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
		}
		assertTrue(prefs.getLongParam("SMS_SYNC_TIME_KEY", 0) > 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aPhoneWithoutMessagesStillEndsTheRun() throws Exception {
		StubProviders.register();
		CloudSyncServer.start();
		// No message is inserted here, so the run has nothing to upload.
		AutoBackUpService service = smsBackupRun(new SettingManager(RuntimeEnvironment.getApplication()), "backup-user-3");
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aFailedMessageUploadStillEndsTheRun() throws Exception {
		StubProviders.register();
		CloudSyncServer.start();
		// Every request to the backup host is answered with status 500.
		StubServer.register("cloud-sync.example:443", e -> { e.sendResponseHeaders(500, -1); e.close(); });
		Application app = RuntimeEnvironment.getApplication();
		addSms(app, "13800000008", "fourth");
		AutoBackUpService service = smsBackupRun(new SettingManager(app), "backup-user-4");
		((Map<?, ?>) System.getProperties().get("stubs.http.handlers")).remove("cloud-sync.example:443");
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aBackupTheServerRefusedIsNotRecordedAsDone() throws Exception {
		StubProviders.register();
		CloudSyncServer.start();
		StubServer.register("cloud-sync.example:443", e -> {
			// A 200 response whose body reports a nonzero result and an error message.
			byte[] refused = "{\"result\":1,\"errorMsg\":\"token expired\"}".getBytes();
			e.sendResponseHeaders(200, refused.length);
			e.getResponseBody().write(refused);
			e.close();
		});
		Application app = RuntimeEnvironment.getApplication();
		addSms(app, "13800000009", "fifth");
		SettingManager prefs = new SettingManager(app);
		AutoBackUpService service = smsBackupRun(prefs, "backup-user-5");
		((Map<?, ?>) System.getProperties().get("stubs.http.handlers")).remove("cloud-sync.example:443");
		assertTrue(shadowOf(service).isStoppedBySelf());
		// The sync time stays at 1 instead of taking this run's time.
		assertEquals(1, prefs.getLongParam("SMS_SYNC_TIME_KEY", 0));
	}

	private static void addSms(Application app, String address, String body) {
		ContentValues sms = new ContentValues();
		sms.put("address", address);
		sms.put("body", body);
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
	}

	/** Starts the service for the SMS stage alone, as the given account, and runs the main looper until it stops itself or 300 rounds pass. */
	private static AutoBackUpService smsBackupRun(SettingManager prefs, String account) throws Exception {
		prefs.saveBooleanParam("KEY_IS_AUTO_BACKUP_SMS", true);
		prefs.saveStringParam("SAVE_ACCOUNTS", Base64.encodeToString(account.getBytes(), Base64.DEFAULT));
		Intent start = new Intent().putExtra("sms_sync", true).putExtra("is_call_log_sync", false);
		AutoBackUpService service = Robolectric.buildService(AutoBackUpService.class, start).create().startCommand(0, 1).get();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Up to 300 rounds, each draining the main looper and sleeping 10 ms. The service is
		// returned whether or not it stopped, so callers assert that themselves.
		for (int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++) {
			looper.idle();
			Thread.sleep(10);
		}
		return service;
	}
}
