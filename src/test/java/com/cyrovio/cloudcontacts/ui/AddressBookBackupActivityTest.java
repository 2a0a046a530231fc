/*
 * Drives AddressBookBackupActivity through backup and restore of contacts, call log and messages
 * against CloudSyncServer and StubProviders. Each test seeds the phone's providers, marks a user
 * signed in, and opens the screen with a BackupType extra. It then confirms actions through the
 * latest dialog and polls TextViews until the local count (progress_text) and cloud count
 * (count_text) reach the expected values. The static helpers are shared with BackupScreensTest, so
 * their behaviour matters to both classes.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.CallLog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.PersonalInfo;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.ApacheHttpRunner;
import stubs.cloudsync.CloudSyncServer;
import stubs.provider.StubProviders;

/** The backup screen: contacts, call log and messages up to the cloud and back, with their counts. */
@RunWith(ApacheHttpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressBookBackupActivityTest {

    @Test
    public void backUpThenRestoreContacts() throws Exception {
        StubProviders.register();
        CloudSyncServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Each contact is one batch: a raw contact, then a name row and a mobile number row. Back
        // reference 0 points both data rows at the raw contact the batch's first operation
        // inserts.
        for (String[] c : new String[][] {{"Ann Lee", "13800000001"}, {"Bob Wu", "13800000002"}, {"Cai Lin", "13800000003"}}) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, c[0]).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, c[1]).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
            app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        }
        signIn(app, "ab-user-1");
        AddressBookBackupActivity activity = open(app, BackupType.BACKUP_CONTACT);
        // progress_text shows the phone's own count, so 3 means the screen has finished counting
        // the seeded contacts.
        waitFor(activity, R.id.progress_text, "3");

        // back up all contacts: the mode menu's first item, then confirm
        new BackupModeMenuListener(activity).onPopMenuItemClick(0);
        confirm();
        // count_text shows what the cloud holds after the backup.
        waitFor(activity, R.id.count_text, "3");

        app.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        // After the delete, the local count is recounted by calling countLocalContacts directly.
        activity.countLocalContacts();
        waitFor(activity, R.id.progress_text, "0");

        // row2 starts the restore, and the dialog confirmed next lets it run.
        activity.findViewById(R.id.row2).performClick();
        confirm();
        waitFor(activity, R.id.progress_text, "3");
        png(activity, "addressbook-backup.png");
    }

    @Test
    public void backUpThenRestoreCallLogAndBackUpMessages() throws Exception {
        StubProviders.register();
        CloudSyncServer.start();
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "ab-user-2");
        // Four calls, with even i outgoing and odd i incoming, a minute apart, lasting 10 to 40
        // seconds.
        for (int i = 1; i <= 4; i++) {
            ContentValues call = new ContentValues();
            call.put(CallLog.Calls.NUMBER, "1380000000" + i);
            call.put(CallLog.Calls.TYPE, i % 2 == 0 ? CallLog.Calls.OUTGOING_TYPE : CallLog.Calls.INCOMING_TYPE);
            call.put(CallLog.Calls.DATE, 1700000000000L + i * 60000L);
            call.put(CallLog.Calls.DURATION, 10 * i);
            app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        }
        AddressBookBackupActivity calls = open(app, BackupType.BACKUP_CALLLOG);
        waitFor(calls, R.id.progress_text, "4");
        // The cloud count reads 0 before any backup, so the later 4 comes from this backup alone.
        waitFor(calls, R.id.count_text, "0");
        // row1 starts the backup, as row2 starts the restore.
        calls.findViewById(R.id.row1).performClick();
        confirm();
        waitFor(calls, R.id.count_text, "4");

        app.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
        calls.countLocalCallLogs();
        waitFor(calls, R.id.progress_text, "0");
        calls.findViewById(R.id.row2).performClick();
        confirm();
        waitFor(calls, R.id.progress_text, "4");
        png(calls, "calllog-backup.png");

        for (String body : new String[] {"first", "second"}) {
            ContentValues sms = new ContentValues();
            sms.put("address", "13800000009");
            sms.put("body", body);
            app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        }
        AddressBookBackupActivity messages = open(app, BackupType.BACKUP_SMS);
        waitFor(messages, R.id.progress_text, "2");
        messages.findViewById(R.id.row1).performClick();
        confirm();
        waitFor(messages, R.id.count_text, "2");
        // done: the percentage stays at 100% and no queued tick starts it again
        waitFor(messages, R.id.text_result, "100%");
        // Ten seconds of looper time give any delayed task queued by the progress display time to
        // run before the text is checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("100%", ((TextView) messages.findViewById(R.id.text_result)).getText().toString());
        png(messages, "sms-backup.png");
    }

    @Test
    public void backupWithoutNetworkLeavesTheCloudEmpty() throws Exception {
        StubProviders.register();
        CloudSyncServer.start();
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "ab-user-3");
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, "Dan Xu").build());
        app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        AddressBookBackupActivity activity = open(app, BackupType.BACKUP_CONTACT);
        waitFor(activity, R.id.progress_text, "1");

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no network when the backup starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        new BackupModeMenuListener(activity).onPopMenuItemClick(0);
        confirm();
        // The loop waits until a task state exists and keepAlive has gone false, for up to 300
        // rounds. A null taskState means the task has not started yet, so it keeps waiting.
        for (int i = 0; i < 300 && (activity.taskState == null || activity.taskState.keepAlive); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0", ((TextView) activity.findViewById(R.id.count_text)).getText().toString());
        // The cloud server's stored data is read through this system property, keyed by data type
        // plus user name. A missing map, a missing key or an empty entry all count as nothing
        // uploaded.
        Map<?, ?> kept = (Map<?, ?>) System.getProperties().get("stubs.cloudsync.kept");
        assertTrue(kept == null || kept.get("contactsab-user-3") == null || ((Map<?, ?>) kept.get("contactsab-user-3")).isEmpty());
        png(activity, "contact-backup-no-network.png");
    }

    static void signIn(Application app, String user) {
        SettingManager prefs = new SettingManager(app);
        prefs.saveStringParam("token", "token-" + user);
        // expiresIn is stored in seconds, one hour from now, so the token counts as valid
        // throughout the test.
        prefs.saveLongParam("expiresIn", System.currentTimeMillis() / 1000 + 3600);
        PersonalInfo me = new PersonalInfo();
        me.setUserName(user);
        // The signed-in user is set on the static ThreadPools.personalInfo, which later tests
        // overwrite.
        ThreadPools.personalInfo = me;
    }

    static AddressBookBackupActivity open(Application app, BackupType type) {
        // The openType extra picks which data the screen backs up: contacts, call log or messages.
        Intent intent = new Intent(app, AddressBookBackupActivity.class).putExtra("openType", type);
        return Robolectric.buildActivity(AddressBookBackupActivity.class, intent).setup().get();
    }

    static void confirm() {
        // Clicks OK on the most recently shown dialog, so it must be called after the confirmation
        // dialog has appeared.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_btn).performClick();
    }

    static void waitFor(Activity activity, int id, String text) throws Exception {
        TextView view = activity.findViewById(id);
        // contentEquals compares against the CharSequence without converting it. The loop gives up
        // after 150 rounds of 100 ms looper time plus 50 ms real sleep, and the assertion then
        // reports the last text.
        for (int i = 0; i < 150 && !text.contentEquals(view.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(text, view.getText().toString());
    }

    static void png(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // A zero width or height would make createBitmap throw, so each is raised to at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("buildDir", "target"), name);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
