package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cyrovio.cloudcontacts.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.provider.StubProviders;

/** The dialpad: digits typed on its keys search the contacts and calls by number. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class DialFragmentTest {

    /** Stands for the main screen that hosts the dialpad (the host's part only). */
    public static class Host extends FragmentActivity implements DialFragment.OnStateChangedListener {
        boolean callTabShown;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(android.view.View.generateViewId());
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(root.getId(), new DialFragment()).commitNow();
        }

        @Override
        public void showTabCall() {
            callTabShown = true;
        }

        @Override
        public void hideTabCall() {
            callTabShown = false;
        }
    }

    @Test
    public void typedDigitsFindTheContactAndTheCall() throws Exception {
        StubProviders.register();
        Application app = RuntimeEnvironment.getApplication();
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
                .withValue(Phone.NUMBER, "13812345678").withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "02087654321");
        call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        call.put(CallLog.Calls.DATE, 1700000000000L);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        idle(20);
        for (int key : new int[] {R.id.one_but, R.id.three_but, R.id.eight_but}) {
            host.findViewById(key).performClick();
        }
        idle(10);
        EditText number = host.findViewById(R.id.editText_nuber);
        assertEquals("138 ", number.getText().toString());
        assertTrue(host.callTabShown);
        ListView search = host.findViewById(R.id.listView_dialing_Search_log);
        assertEquals(1, search.getAdapter().getCount());
        AddressBookBackupActivityTest.png(host, "dialpad.png");
    }

    private static void idle(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }
}
