/*
 * Robolectric tests of the older MainActivity, run against stub providers and stub servers, plus
 * static helpers that other test classes reuse. contact seeds a local raw contact with a name and
 * a mobile number in one batch, and call adds a call-log row. idle advances the main looper in 100
 * ms steps, and until repeats idle rounds until a condition holds. One test clicks the tab bar and
 * checks which tagged fragments are visible. One waits for the update offer dialog. One runs the
 * tab bar's refresh task on a timer thread with no active network and waits for the no-network
 * toast.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.widget.ListView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.utils.SettingManagerUtils;
import com.cyrovio.cloudcontacts.widget.NewupAppDialogAuto;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.appversion.AppVersionServer;
import stubs.http.StubServer;
import stubs.provider.StubProviders;
import stubs.update.UpdateServer;

/** The older main screen: opens on the dialpad, and its tab bar switches to contacts and conversations; it offers a newer version. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class MainActivityTest {

    @Test
    public void opensOnTheDialpadAndTheTabsSwitchPages() throws Exception {
        StubProviders.register();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        contact(resolver, "Ann Lee", "13812345678");
        contact(resolver, "Bo Chen", "13900001111");
        contact(resolver, "Cai Wen", "13700002222");
        call(resolver, "Ann Lee", "13812345678", CallLog.Calls.INCOMING_TYPE);
        // A missed call with no cached name, from a number no contact has. Together with the
        // incoming call, this gives the dial log two rows.
        call(resolver, null, "02087654321", CallLog.Calls.MISSED_TYPE);
        ContentValues sms = new ContentValues();
        sms.put("address", "13900001111");
        sms.put("body", "see you at six");
        sms.put("type", 1);
        resolver.insert(Uri.parse("content://sms"), sms);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The log loads after setup, so the test waits until both calls are in the adapter before
        // taking the screenshot and checking fragments.
        until(() -> ((ListView) main.findViewById(R.id.listView_dialing_log)).getAdapter().getCount() == 2);
        AddressBookBackupActivityTest.png(main, "main-dial.png");
        assertTrue(fragment(main, "dial").isVisible());
        assertFalse(fragment(main, "contact").isVisible());
        assertEquals(2, ((ListView) main.findViewById(R.id.listView_dialing_log)).getAdapter().getCount());

        main.findViewById(R.id.tab_contacts).performClick();
        // Twenty idle rounds give the fragment switch about 2 s of looper time before visibility
        // is checked.
        idle(20);
        AddressBookBackupActivityTest.png(main, "main-contacts.png");
        assertTrue(fragment(main, "contact").isVisible());
        assertFalse(fragment(main, "dial").isVisible());

        main.findViewById(R.id.tab_sms).performClick();
        idle(20);
        AddressBookBackupActivityTest.png(main, "main-conversations.png");
        assertTrue(fragment(main, "conversation").isVisible());
    }

    @Test
    public void offersTheNewerVersionItAsksForOverHttps() throws Exception {
        StubProviders.register();
        UpdateServer.start();
        // Publishes version 301 to the version stub. The published download address is plain http
        // on port 80, which the handler registered next answers with 403.
        AppVersionServer.publish(301, "3.0.1", "http://update.example/cc.apk", "Faster dialpad");
        // the update service takes https alone: plain http is refused, as its answer names what to install
        StubServer.register("update.example:80", e -> { e.sendResponseHeaders(403, -1); e.close(); });
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the offer dialog. The port 80 handler is then removed from the shared handler
        // map, so later tests do not get 403 for that host.
        until(() -> ShadowDialog.getLatestDialog() instanceof NewupAppDialogAuto);
        ((Map<?, ?>) System.getProperties().get("stubs.http.handlers")).remove("update.example:80");
    }

    @Test
    public void hourlyRefreshWithoutANetworkSaysSo() throws Exception {
        StubProviders.register();
        // an account signed in before, kept for the refresh to sign in again
        SettingManagerUtils saved = new SettingManagerUtils(RuntimeEnvironment.getApplication());
        // The saved account and password are stored Base64-encoded under these preference keys.
        saved.saveParam("SEVE_ACCOUNTS", Base64.encodeToString("13300001111".getBytes(), Base64.DEFAULT));
        saved.saveParam("SEVE_PASSWORD", Base64.encodeToString("pw-1111".getBytes(), Base64.DEFAULT));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A null active network is what the refresh sees once the timer runs it.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // the hour is up: the tab bar's refresh runs on a timer's thread, as its own timer runs it
        new Timer(true).schedule(((TabItemsFragment) fragment(main, "tabs")).new refreshUserInfo(), 0);
        // The timer task runs on its own daemon thread, so the toast is waited for rather than
        // expected at once.
        until(() -> ShadowToast.showedToast(main.getString(R.string.no_network)));
    }

    /**
     * Looks up a fragment by the tag the activity gave it; an unknown tag gives null, and the
     * caller then fails.
     */
    private static Fragment fragment(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A contact on the phone: its raw contact id. */
    public static long contact(ContentResolver resolver, String name, String number) throws Exception {
        // A null account name makes this a local raw contact. Both Data inserts back-reference
        // operation 0 for their RAW_CONTACT_ID.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, number).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        // Result 0 belongs to the raw contact insert, so the id returned is the raw contact id,
        // not a Data row id.
        return ContentUris.parseId(resolver.applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
    }

    /**
     * Writes one call-log row with a fixed date and a 30 s duration. The name may be null, as it
     * is for the missed call.
     */
    static void call(ContentResolver resolver, String name, String number, int type) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.CACHED_NAME, name);
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.TYPE, type);
        call.put(CallLog.Calls.DATE, 1700000000000L);
        call.put(CallLog.Calls.DURATION, 30);
        resolver.insert(CallLog.Calls.CONTENT_URI, call);
    }

    /**
     * Each round advances the main looper's clock by 100 ms and runs the tasks now due. It then
     * sleeps 30 ms of real time so background threads can post their results. For example,
     * idle(20) gives 2 s of looper time and at least 600 ms of wall time.
     */
    static void idle(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Runs the main looper until {@code done} holds (a view it reads may not be there yet): what the awaited work sets, however long a busy machine takes. */
    static void until(BooleanSupplier done) throws Exception {
        // At most 300 rounds, about 30 s of looper time. A RuntimeException from the condition,
        // such as a view not yet found or not yet of the expected type, counts as not done yet.
        for (int i = 0; i < 300; i++) {
            try {
                if (done.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // read again after the next round
            }
            idle(1);
        }
        // The final check runs outside the catch, so a condition that still throws fails the test
        // with its own exception.
        assertTrue(done.getAsBoolean());
    }
}
