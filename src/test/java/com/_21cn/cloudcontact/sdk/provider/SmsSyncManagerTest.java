/*
 * Puts one inbox message and one sent message into the registered SMS provider, backs them up to
 * CloudSyncServer, and checks the backup count and the server's count. It then empties the store
 * and restores. The restored rows are read oldest first: the address, body and the type implied by
 * the original box must all return. A second test cancels the restore through RequestOptions at
 * the moment the delete is announced, and expects the phone's messages to stay as they were. A
 * port-80 handler answering 403 in the first test allows only https.
 */
package com._21cn.cloudcontact.sdk.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com._21cn.cloudcontact.sdk.response.ContactResponse;
import com._21cn.cloudcontact.sdk.util.RequestOptions;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.ApacheHttpRunner;
import stubs.cloudsync.CloudSyncServer;
import stubs.http.StubServer;
import stubs.provider.StubProviders;

/** Message backup, count and restore into an emptied message store, through the stand-in server (over https). */
@RunWith(ApacheHttpRunner.class)
@Config(application = Application.class)
public class SmsSyncManagerTest {

    @Test
    public void backupThenRestoreIntoEmptiedMessages() throws Exception {
        StubProviders.register();
        CloudSyncServer.start();
        // the service takes https alone: plain http is refused, as the access token must not travel in clear
        StubServer.register("cloud-sync.example:80", e -> { e.sendResponseHeaders(403, -1); e.close(); });
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        insertSms(resolver, "content://sms/inbox", "13800000001", "hello", 1700000000000L);
        // Each message's box decides its type: after the restore the inbox row must read 1 and the
        // sent row 2.
        insertSms(resolver, "content://sms/sent", "13800000002", "see you at 8", 1700000100000L);

        ContactResponse backup = SmsSyncManager.getInstance().backupSms(context, "sms-test", null, "key", "token",
                new RequestOptions());
        assertEquals(0, backup.getResultCode());
        // Result code 0 with count 2 means both messages went up.
        assertEquals(2, backup.getCount());
        assertEquals(2, SmsSyncManager.getInstance().getSmsLogCount("sms-test", null, "key", "token", new RequestOptions()));

        // Deleting through the base URI empties every box, so both messages must come back from
        // the server.
        resolver.delete(Uri.parse("content://sms"), null, null);
        assertTrue(SmsSyncManager.getInstance().restoreMessages(context, "sms-test", "key", "token", 1, null,
                new RequestOptions()));

        // Ordered by "date asc", the inbox message, which is 100 s older, is read first.
        try (Cursor c = resolver.query(Uri.parse("content://sms"), new String[] {"address", "body", "type"}, null,
                null, "date asc")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("13800000001", c.getString(0));
            assertEquals("hello", c.getString(1));
            assertEquals(1, c.getInt(2));
            c.moveToNext();
            assertEquals("see you at 8", c.getString(1));
            assertEquals(2, c.getInt(2));
        }
        ((Map<?, ?>) System.getProperties().get("stubs.http.handlers")).remove("cloud-sync.example:80");
    }

    @Test
    public void restoreCancelledAfterTheDeleteKeepsThePhonesMessages() throws Exception {
        StubProviders.register();
        CloudSyncServer.start();
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        insertSms(resolver, "content://sms/inbox", "13800000003", "backed up", 1700000000000L);
        // This backup holds only the "backed up" message.
        SmsSyncManager.getInstance().backupSms(context, "sms-cancel", null, "key", "token", new RequestOptions());
        // The newer message exists only on the phone, so a restore that had deleted first would
        // lose it.
        insertSms(resolver, "content://sms/inbox", "13800000004", "only on the phone", 1700000200000L);

        // the user cancels as the phone's messages are being deleted (66305 goes out just before the delete)
        RequestOptions options = new RequestOptions();
        // Every message the restore posts lands here, and none is queued, so none runs. The first
        // 66305 sets cancelled, and |= keeps it set whatever comes after.
        Handler cancelAtDelete = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                options.cancelled |= msg.what == 66305;
                return true;
            }
        };
        // A cancelled restore returns false.
        assertFalse(SmsSyncManager.getInstance().restoreMessages(context, "sms-cancel", "key", "token", 1,
                cancelAtDelete, options));

        try (Cursor c = resolver.query(Uri.parse("content://sms"), new String[] {"body"}, null, null, "date asc")) {
            // Two rows in date order mean nothing was removed and nothing was added: a delete
            // followed by a restore would leave one row, and a restore without a delete would
            // leave three.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("backed up", c.getString(0));
            c.moveToNext();
            assertEquals("only on the phone", c.getString(0));
        }
    }

    /**
     * No type is written; the box URI alone places the message.
     */
    private static void insertSms(ContentResolver resolver, String box, String address, String body, long date) {
        ContentValues sms = new ContentValues();
        sms.put("address", address);
        sms.put("body", body);
        sms.put("date", date);
        resolver.insert(Uri.parse(box), sms);
    }
}
