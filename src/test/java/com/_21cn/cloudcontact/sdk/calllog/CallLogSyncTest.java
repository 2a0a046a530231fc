/*
 * Inserts two calls into the registered call-log provider and backs them up to CloudSyncServer
 * under the id "calllog-test". It checks the backup count and the server's count, empties the call
 * log, and restores from the server. The providers must be registered and the server started
 * before any resolver call. A port-80 handler answering 403 leaves https as the only working
 * route. The restored rows are read newest first and compared field by field with the inserted
 * ones.
 */
package com._21cn.cloudcontact.sdk.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com._21cn.cloudcontact.sdk.response.BackupResponse;
import com._21cn.cloudcontact.sdk.util.RequestOptions;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.cloudsync.CloudSyncServer;
import stubs.http.StubServer;
import stubs.provider.StubProviders;

/** Call log backup, count and restore into an emptied call log, through the stand-in server (over https). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallLogSyncTest {

    @Test
    public void backupThenRestoreIntoEmptiedCallLog() throws Exception {
        StubProviders.register();
        CloudSyncServer.start();
        // the service takes https alone: plain http is refused, as the access token must not travel in clear
        StubServer.register("contacts-api.example:80", e -> { e.sendResponseHeaders(403, -1); e.close(); });
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // The two calls are 100 s apart (1700000000000 vs 1700000100000 ms), so in "date desc"
        // order the later, missed call comes first.
        insertCall(resolver, "13800000001", CallLog.Calls.INCOMING_TYPE, 1700000000000L, 65);
        insertCall(resolver, "02012345678", CallLog.Calls.MISSED_TYPE, 1700000100000L, 0);

        BackupResponse backup = CallLogSync.getInstance().backupCallLog(context, "key", "token", "calllog-test",
                1, 0, "13900000000", null, new RequestOptions());
        // Result 0 with count 2 means that both local calls went up in this backup.
        assertEquals(0, backup.getResult());
        assertEquals(2, backup.getCount());
        // The server's own count for the same id must also be 2.
        assertEquals(2, CallLogSync.getCallLogCount("key", "token", "calllog-test", 1, null, new RequestOptions()));

        // Every row is removed, so the restore has to recreate both calls rather than keep the old
        // ones.
        resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
        assertTrue(CallLogSync.getInstance().restoreCallLog(context, true, "key", "token", "calllog-test", 1, null,
                new RequestOptions()));

        try (Cursor c = resolver.query(CallLog.Calls.CONTENT_URI, null, null, null, "date desc")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            // The first row is the missed call, which had duration 0; the second row must keep the
            // incoming call's 65 s.
            assertEquals("02012345678", c.getString(c.getColumnIndex("number")));
            assertEquals(CallLog.Calls.MISSED_TYPE, c.getInt(c.getColumnIndex("type")));
            assertEquals(1700000100000L, c.getLong(c.getColumnIndex("date")));
            c.moveToNext();
            assertEquals("13800000001", c.getString(c.getColumnIndex("number")));
            assertEquals(65, c.getLong(c.getColumnIndex("duration")));
        }
        ((Map<?, ?>) System.getProperties().get("stubs.http.handlers")).remove("contacts-api.example:80");
    }

    /**
     * Only number, type, date and duration are set, and these four fields are what the restore is
     * checked against.
     */
    private static void insertCall(ContentResolver resolver, String number, int type, long date, long duration) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.TYPE, type);
        call.put(CallLog.Calls.DATE, date);
        call.put(CallLog.Calls.DURATION, duration);
        resolver.insert(CallLog.Calls.CONTENT_URI, call);
    }
}
