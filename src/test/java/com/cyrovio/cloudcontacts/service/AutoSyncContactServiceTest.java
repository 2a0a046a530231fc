/*
 * Inserts one local contact with a name and a phone number, then stores the auto-sync switch, a
 * token with its expiry and an account. It then starts AutoSyncContactService with sync type 1001
 * and polls the sync server's kept map until that account's contact store holds an entry. The
 * settings are saved before the service is started, so they are in place when it runs.
 */
package com.cyrovio.cloudcontacts.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.util.Base64;

import com.cyrovio.cloudcontacts.util.SettingManager;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloudsync.CloudSyncServer;
import stubs.provider.StubProviders;

/** With auto sync on, an immediate sync (1001) backs a new local contact up to the sync server. */
@RunWith(RobolectricTestRunner.class)
public class AutoSyncContactServiceTest {

	@Test
	@SuppressWarnings("unchecked")
	public void immediateSyncBacksUpNewContact() throws Exception {
		StubProviders.register();
		CloudSyncServer.start();
		Application app = RuntimeEnvironment.getApplication();
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		// A raw contact with a null account name, so it belongs to no sync account. The two data
		// rows below take its id through back reference 0, the result of this first operation.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, "Bo Chen").build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
				.withValue(Phone.NUMBER, "13800000007").build());
		app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		SettingManager prefs = new SettingManager(app);
		prefs.saveBooleanParam("KEY_IS_AUTO_SYNC", true);
		prefs.saveStringParam("token", "token-1");
		// Expiry one hour ahead, counted in seconds rather than milliseconds: the current millis
		// divided by 1000, plus 3600.
		prefs.saveLongParam("expiresIn", System.currentTimeMillis() / 1000 + 3600);
		// The account name is stored Base64-encoded. The same name, prefixed with "contacts", is
		// the key the server's kept map is read with below.
		prefs.saveStringParam("SAVE_ACCOUNTS", Base64.encodeToString("sync-user-1".getBytes(), Base64.DEFAULT));

		Intent start = new Intent().putExtra("sync_type", 1001);
		Robolectric.buildService(AutoSyncContactService.class, start).create().startCommand(0, 1);

		// The map is fetched once from the system properties. Entries the server adds to it later
		// are seen through this reference. If the property is absent, kept stays null and the
		// count stays 0.
		Map<String, Map<String, String>> kept = (Map<String, Map<String, String>>) System.getProperties().get("stubs.cloudsync.kept");
		int backedUp = 0;
		// Runs up to 100 rounds of about 100 ms, roughly 10 seconds. Each round runs callbacks
		// posted to the main looper, then sleeps so background work can reach the server. The loop
		// stops as soon as any contact is kept.
		for (int i = 0; i < 100 && backedUp == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			Map<String, String> contacts = kept == null ? null : kept.get("contactssync-user-1");
			backedUp = contacts == null ? 0 : contacts.size();
		}
		assertEquals(1, backedUp);
	}
}
