package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.http.StubServer;
import stubs.provider.StubProviders;

/** The host's stand-ins: what goes into the system providers comes back out; a code-named host reaches its handler. */
@RunWith(RobolectricTestRunner.class)
public class StandInsTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        StubProviders.register();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void contactCallAndSmsComeBack() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, "Ann Lee").build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, "13800000001").build());
        resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        try (Cursor c = resolver.query(Uri.parse("content://com.android.contacts/data/phones/filter/0001"),
                new String[]{"display_name", "data1"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Ann Lee", c.getString(0));
            assertEquals("13800000001", c.getString(1));
        }

        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "13800000001");
        call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        call.put(CallLog.Calls.DATE, 1000L);
        call.put(CallLog.Calls.DURATION, 0);
        resolver.insert(CallLog.Calls.CONTENT_URI, call);
        try (Cursor c = resolver.query(CallLog.Calls.CONTENT_URI, null, "number=?", new String[]{"13800000001"}, "date desc")) {
            assertTrue(c.moveToFirst());
            assertEquals(CallLog.Calls.MISSED_TYPE, c.getInt(c.getColumnIndex("type")));
        }

        List<Uri> changes = new ArrayList<>();
        resolver.registerContentObserver(Uri.parse("content://mms-sms"), true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        ContentValues sms = new ContentValues();
        sms.put("address", "13800000001");
        sms.put("body", "hello");
        resolver.insert(Uri.parse("content://sms/inbox"), sms);
        assertTrue(changes.contains(Uri.parse("content://mms-sms/")));
        try (Cursor c = resolver.query(Uri.parse("content://mms-sms/conversations?simple=true"),
                new String[]{"_id", "message_count", "snippet"}, null, null, "date desc")) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(1));
            assertEquals("hello", c.getString(2));
            try (Cursor m = resolver.query(Uri.parse("content://mms-sms/conversations/" + c.getLong(0)),
                    new String[]{"address", "body", "type"}, null, null, null)) {
                assertTrue(m.moveToFirst());
                assertEquals("13800000001", m.getString(0));
                assertEquals(1, m.getInt(2));
            }
        }
    }

    @Test
    public void mmsPartDataComesBack() throws Exception {
        ContentValues image = new ContentValues();
        image.put("ct", "image/png");
        Uri part = resolver.insert(Uri.parse("content://mms/1/part"), image);
        try (OutputStream out = resolver.openOutputStream(part)) {
            out.write(new byte[]{1, 2, 3});
        }
        try (InputStream in = resolver.openInputStream(part)) {
            assertEquals(3, in.readAllBytes().length);
        }
    }

    @Test
    public void codeNamedHostReachesItsHandler() throws Exception {
        List<String> kept = new ArrayList<>();
        StubServer.start();
        StubServer.register("contacts-api.example", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            kept.add(exchange.getRequestURI().getPath() + " " + body);
            byte[] answer = String.valueOf(kept.size()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        HttpURLConnection http = (HttpURLConnection) new URL("http://contacts-api.example/backup").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write("vcard".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            assertEquals("1", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals(List.of("/backup vcard"), kept);
    }
}
