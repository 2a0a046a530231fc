package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.cloudsync.CloudSyncServer;
import stubs.provider.StubProviders;

/** The address book screen backs three contacts up to the cloud and restores them into an emptied phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressBookBackupActivityTest {

    @Test
    public void backUpThenRestoreContacts() throws Exception {
        StubProviders.register();
        CloudSyncServer.start();
        Application app = RuntimeEnvironment.getApplication();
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
        SettingManager prefs = new SettingManager(app);
        prefs.saveStringParam("token", "token-ab-1");
        prefs.saveLongParam("expiresIn", System.currentTimeMillis() / 1000 + 3600);
        PersonalInfo me = new PersonalInfo();
        me.setUserName("ab-user-1");
        ThreadPools.personalInfo = me;

        Intent intent = new Intent(app, AddressBookBackupActivity.class).putExtra("openType", BackupType.BACKUP_CONTACT);
        AddressBookBackupActivity activity = Robolectric.buildActivity(AddressBookBackupActivity.class, intent).setup().get();
        waitFor(activity, R.id.progress_text, "3");

        // back up all contacts: the mode menu's first item, then confirm
        new BackupModeMenuListener(activity).onPopMenuItemClick(0);
        confirm();
        waitFor(activity, R.id.count_text, "3");

        app.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        activity.runContactSync();
        waitFor(activity, R.id.progress_text, "0");

        activity.findViewById(R.id.row2).performClick();
        confirm();
        waitFor(activity, R.id.progress_text, "3");
        png(activity, "addressbook-backup.png");
    }

    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_btn).performClick();
    }

    static void waitFor(Activity activity, int id, String text) throws Exception {
        TextView view = activity.findViewById(id);
        for (int i = 0; i < 150 && !text.contentEquals(view.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(text, view.getText().toString());
    }

    static void png(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("buildDir", "target"), name);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
