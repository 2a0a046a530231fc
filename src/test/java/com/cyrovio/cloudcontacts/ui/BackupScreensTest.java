/*
 * Exercises ContactBackupActivity, CallLogBackupActivity and SmsbuckupActivity against
 * PimCloudServer. Each test signs in for real through PersonalSettingLogin before opening a
 * screen. Backups run, the phone's data is deleted, restores bring it back, and the providers are
 * read directly to compare rows. httpsOnly makes the cloud host refuse port 80, and the @After
 * method removes that handler so other tests get plain http answered again. Waits poll TextViews
 * or the latest toast while advancing the main looper, and rows joins one column of every row with
 * '|' for comparison.
 */
package com.cyrovio.cloudcontacts.ui;

import static com.cyrovio.cloudcontacts.ui.AddressBookBackupActivityTest.confirm;
import static com.cyrovio.cloudcontacts.ui.AddressBookBackupActivityTest.png;
import static com.cyrovio.cloudcontacts.ui.AddressBookBackupActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.business.CallLogManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.account.AccountServer;
import stubs.cloudsync.PimCloudServer;
import stubs.http.StubServer;
import stubs.provider.StubProviders;

/**
 * The contacts, call log and message backup screens: up to the cloud (all, or the contacts' changes only), the phone
 * emptied, and back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupScreensTest {

    @Test
    public void contactsGoUpAndComeBack() throws Exception {
        Application app = signIn("13300000031");
        for (String[] c : new String[][] {{"李安", "13800000001"}, {"Bob", "13800000002"}, {"Cai", "13800000003"}}) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // Unlike the other backup test, no account name is set on the raw contact.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, c[0]).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, c[1]).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
            app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        }
        // The port 80 refusal is registered before the screen opens, so every request the screen
        // makes runs under it.
        httpsOnly();
        ContactBackupActivity screen = Robolectric.buildActivity(ContactBackupActivity.class).setup().get();
        waitFor(screen, R.id.textView_locality_contact, "3");

        // back up all contacts: the backup button, then the mode dialog's second item
        screen.findViewById(R.id.imageView_backup_contact).performClick();
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_contact_backup_list);
        // Position 1 is the mode dialog's "all contacts" item.
        modes.performItemClick(null, 1, 1);
        waitFor(screen, R.id.textView_cloudstorage_contact, "3");

        app.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        screen.findViewById(R.id.imageView_recover_contact).performClick();
        confirm();
        // The restore's toast comes before the count is rechecked, so the count is read only after
        // the restore has ended.
        waitForToast("恢复完成");
        waitFor(screen, R.id.textView_locality_contact, "3");
        // DATA1 holds the display name for name rows and the number for phone rows, so each
        // contact appears as name then number, in the order restored.
        assertEquals("李安|13800000001|Bob|13800000002|Cai|13800000003|", rows(app, ContactsContract.Data.CONTENT_URI, ContactsContract.Data.DATA1));
        png(screen, "contact-backup-screen.png");
    }

    @Test
    public void changesAloneGoUpAndComeBack() throws Exception {
        Application app = signIn("13300000033");
        addContact(app, "李安", "13800000001");
        addContact(app, "Bob", "13800000002");
        ContactBackupActivity screen = Robolectric.buildActivity(ContactBackupActivity.class).setup().get();
        waitFor(screen, R.id.textView_locality_contact, "2");
        screen.findViewById(R.id.imageView_backup_contact).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_contact_backup_list)).performItemClick(null, 1, 1);
        waitFor(screen, R.id.textView_cloudstorage_contact, "2");

        // one contact added, one deleted, then "back up changes only": the mode dialog's first item
        addContact(app, "Cai", "13800000003");
        // The name row whose DATA1 is "Bob" gives the raw contact id, which is then deleted on its
        // own.
        try (Cursor bob = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {ContactsContract.Data.RAW_CONTACT_ID}, ContactsContract.Data.DATA1 + "='Bob'", null, null)) {
            bob.moveToFirst();
            app.getContentResolver().delete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, bob.getLong(0)), null, null);
        }
        // The first full backup may have left the same success toast, so resetting it lets the
        // wait match only the changes-only backup.
        ShadowToast.reset();
        screen.findViewById(R.id.imageView_backup_contact).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_contact_backup_list)).performItemClick(null, 0, 0);
        waitForToast("备份成功");

        app.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        screen.findViewById(R.id.imageView_recover_contact).performClick();
        confirm();
        waitForToast("恢复完成");
        // Only the first contact and the added one come back. The changes-only backup therefore
        // both uploaded the addition and dropped the deleted contact from the cloud.
        assertEquals("李安|13800000001|Cai|13800000003|", rows(app, ContactsContract.Data.CONTENT_URI, ContactsContract.Data.DATA1));
    }

    private static void addContact(Application app, String name, String number) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The raw contact is inserted first so the back references to operation 0 attach the name
        // and number rows to it.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    @Test
    public void callLogAndMessagesGoUpAndComeBack() throws Exception {
        Application app = signIn("13300000032");
        for (int i = 1; i <= 4; i++) {
            ContentValues call = new ContentValues();
            call.put(CallLog.Calls.NUMBER, "1390000000" + i);
            // Even i gives an outgoing call, odd i an incoming one. Dates are a minute apart and
            // durations run 10 to 40 seconds.
            call.put(CallLog.Calls.TYPE, i % 2 == 0 ? CallLog.Calls.OUTGOING_TYPE : CallLog.Calls.INCOMING_TYPE);
            call.put(CallLog.Calls.DATE, 1700000000000L + i * 60000L);
            call.put(CallLog.Calls.DURATION, 10 * i);
            app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        }
        CallLogBackupActivity calls = Robolectric.buildActivity(CallLogBackupActivity.class).setup().get();
        waitFor(calls, R.id.textView_locality_diallog, "4");
        waitFor(calls, R.id.textView_cloudstorage_diallog, "0");
        calls.findViewById(R.id.imageView_backup_diallog).performClick();
        confirm();
        waitForToast(app.getString(R.string.personage_centre_upapp_dialog15));
        waitFor(calls, R.id.textView_cloudstorage_diallog, "4");
        app.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
        calls.findViewById(R.id.imageView_recover_diallog).performClick();
        confirm();
        waitForToast(app.getString(R.string.personage_centre_upapp_dialog14));
        waitFor(calls, R.id.textView_locality_diallog, "4");
        // split drops the empty string after the trailing '|', so the length equals the number of
        // call rows.
        assertEquals(4, rows(app, CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER).split("\\|").length);
        png(calls, "calllog-backup-screen.png");

        SmsbuckupActivity messages = backUpTwoMessages(app);
        app.getContentResolver().delete(Uri.parse("content://sms"), null, null);
        messages.findViewById(R.id.imageView_recover_sms).performClick();
        confirm();
        waitForToast(app.getString(R.string.messsage_restore_finish));
        assertEquals("first|second|", rows(app, Uri.parse("content://sms"), "body"));
        png(messages, "sms-backup-screen.png");

        // no network: the backup is refused and the cloud keeps its two messages
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        messages.findViewById(R.id.imageView_backup_sms).performClick();
        // The no-network toast is checked right after the click with no waiting, so it must be
        // shown synchronously by the click handler.
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // The cloud count staying at 2 shows the refused backup did not clear or replace the
        // stored messages.
        waitFor(messages, R.id.textView_cloudstorage_sms, "2");
    }

    @Test
    public void messageRestoreCancelledAfterTheDeleteKeepsThePhonesMessages() throws Exception {
        Application app = signIn("13300000034");
        SmsbuckupActivity messages = backUpTwoMessages(app);
        // This third message is on the phone but not in the cloud, so losing it would show the
        // cancelled restore had already deleted local messages.
        addSms(app, "not backed up", 1700000120000L);

        // the user closes the restore's progress dialog as the phone's messages are being deleted
        messages.findViewById(R.id.imageView_recover_sms).performClick();
        confirm();
        // The progress dialog is captured right after confirming, while it is the latest dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        AtomicBoolean closed = new AtomicBoolean();
        app.getContentResolver().registerContentObserver(Uri.parse("content://mms-sms/"), true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                if (!closed.getAndSet(true)) {
                    // With no Handler, onChange runs on the thread that reported the change. That
                    // thread waits on the latch until the main looper has clicked close and run
                    // one more task, so the restore is cancelled before the delete goes on.
                    CountDownLatch dismissed = new CountDownLatch(1);
                    Handler main = new Handler(Looper.getMainLooper());
                    main.post(() -> {
                        progress.findViewById(R.id.close_percent_btn).performClick();
                        // Posted after the click, so it runs after tasks the click queued ahead of
                        // it.
                        main.post(dismissed::countDown);
                    });
                    try {
                        dismissed.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
        String kept = "first|second|not backed up|";
        // Stops once the dialog was closed and all three messages, including the one never backed
        // up, are back on the phone. The limit is 200 rounds.
        for (int i = 0; i < 200 && !(closed.get() && kept.equals(rows(app, Uri.parse("content://sms"), "body"))); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(closed.get());
        assertEquals(kept, rows(app, Uri.parse("content://sms"), "body"));
    }

    @Test
    public void messageBackupTheServerRefusedIsNotShownAsDone() throws Exception {
        Application app = signIn("13300000035");
        addSms(app, "first", 1700000000000L);
        SmsbuckupActivity messages = Robolectric.buildActivity(SmsbuckupActivity.class).setup().get();
        waitFor(messages, R.id.textView_locality_sms, "1");
        // The HTTPS host now answers 500 with no body. The finally block removes the handler from
        // the system property map, so later tests reach the normal cloud server again.
        StubServer.register("pim.cloud.example:443", e -> { e.sendResponseHeaders(500, -1); e.close(); });
        try {
            messages.findViewById(R.id.imageView_backup_sms).performClick();
            confirm();
            waitForToast(app.getString(R.string.messsage_backup_break));
        } finally {
            ((Map<?, ?>) System.getProperties().get("stubs.http.handlers")).remove("pim.cloud.example:443");
        }
    }

    /** Puts two messages on the phone and backs them up from the message backup screen, which it returns. */
    private static SmsbuckupActivity backUpTwoMessages(Application app) throws Exception {
        addSms(app, "first", 1700000000000L);
        addSms(app, "second", 1700000060000L);
        // httpsOnly is registered here too, so callers that skip it still back up under the port
        // 80 refusal.
        httpsOnly();
        SmsbuckupActivity messages = Robolectric.buildActivity(SmsbuckupActivity.class).setup().get();
        waitFor(messages, R.id.textView_locality_sms, "2");
        messages.findViewById(R.id.imageView_backup_sms).performClick();
        confirm();
        // Waiting for the cloud count of 2 makes the backup complete before callers delete or
        // restore.
        waitFor(messages, R.id.textView_cloudstorage_sms, "2");
        return messages;
    }

    private static void addSms(Application app, String body, long date) {
        ContentValues sms = new ContentValues();
        sms.put("address", "13900000010");
        sms.put("body", body);
        sms.put("date", date);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
    }

    /** The cloud backup service (pim.cloud.example) takes https alone: plain http is refused, as the access token must not travel in clear. */
    private static void httpsOnly() throws Exception {
        // Requests to the cloud host on port 80 get 403 with no body, while port 443 is left to
        // PimCloudServer.
        StubServer.register("pim.cloud.example:80", e -> { e.sendResponseHeaders(403, -1); e.close(); });
    }

    @After
    public void plainHttpAnsweredAgain() {
        ((Map<?, ?>) System.getProperties().get("stubs.http.handlers")).remove("pim.cloud.example:80");
    }

    private static String rows(Application app, Uri uri, String column) {
        StringBuilder out = new StringBuilder();
        // No sort order is given, so the result follows the provider's own row order. Each value
        // is followed by '|', so an empty table gives "".
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            while (c.moveToNext()) {
                out.append(c.getString(c.getColumnIndex(column))).append('|');
            }
        }
        return out.toString();
    }

    private static void waitForToast(String text) throws Exception {
        // Polls for up to 300 rounds of 50 ms real sleep plus 50 ms looper time. Toasts must be
        // reset beforehand when the same text may already be the latest.
        for (int i = 0; i < 300 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Registers the number and signs in on the sign-in screen, through the account stand-in. */
    private static Application signIn(String number) throws Exception {
        StubProviders.register();
        PimCloudServer.start();
        // AccountServer is started before the two CallLogManager calls, which go to it.
        AccountServer.start("YOUR_APP_ID", "YOUR_APP_SECRET");
        Application app = RuntimeEnvironment.getApplication();
        CallLogManager.getInstance().SetLanDingNet(app, Constants.URL_GET_VERIFICATION, number);
        // SetLanDingNet asks for a verification code for the number. SetTestTingNet then registers
        // the number with the password and the code AccountServer recorded as sent to it, so the
        // login below can succeed.
        CallLogManager.getInstance().SetTestTingNet(app, Constants.URL_GET_TEST, number, "secret12", AccountServer.SENT_CODES.get(number));
        Activity login = Robolectric.buildActivity(PersonalSettingLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.personal_login_accounts)).setText(number);
        ((EditText) login.findViewById(R.id.personal_login_password)).setText("secret12");
        login.findViewById(R.id.personal_login_but_login).performClick();
        // The login screen finishes only after a successful sign-in, so finishing is the signal to
        // return. The wait is at most 100 rounds, about 5 s.
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(login.isFinishing());
        return app;
    }
}
