package com.cyrovio.cloudcontacts.cache;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.provider.StubProviders;

/** Unread messages per conversation, as the start-up task builds them from the SMS provider. */
@RunWith(RobolectricTestRunner.class)
public class UnreadCacheTest {

    @Test
    public void countsUnreadInboxMessagesPerThread() {
        StubProviders.register();
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        receive(resolver, "13800000001", "hello", 0);
        receive(resolver, "13800000001", "again", 0);
        receive(resolver, "13800000001", "old", 1);
        receive(resolver, "13900000002", "hi", 1);

        UnreadCache.getInstance().init(context);

        assertEquals(2, UnreadCache.getInstance().getUnreadNumber(threadOf(resolver, "13800000001")));
        assertEquals(0, UnreadCache.getInstance().getUnreadNumber(threadOf(resolver, "13900000002")));
    }

    private static void receive(ContentResolver resolver, String address, String body, int read) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("read", read);
        values.put("date", System.currentTimeMillis());
        resolver.insert(Uri.parse("content://sms/inbox"), values);
    }

    private static long threadOf(ContentResolver resolver, String address) {
        try (Cursor c = resolver.query(Uri.parse("content://sms"), new String[] {"thread_id"}, "address = ?",
                new String[] {address}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }
}
