/*
 * Drives the Dial tab of the tabbed main screen against stub contacts and call-log providers. Each
 * test builds the screen through openDialTab, which seeds three contacts, one missed call per
 * number it is given, and one incoming call from the first contact. The tests then search by
 * keypad, select and delete call rows, and look up a stranger's cloud card through the stub card
 * and account servers. The ring helper fakes the phone state broadcast and reports whether the
 * card pop-up window showed.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.ContactCallLog;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.NameCache;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.ReminderPopWindow;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.ApacheHttpRunner;
import stubs.RealTabHost;
import stubs.RealTabSpec;
import stubs.account.AccountServer;
import stubs.cards.CardServer;
import stubs.provider.StubProviders;

/** The main screen's Dial tab (DialpadFragment): name search by keys, the call rows, deleting calls, strangers' cards. */
@RunWith(ApacheHttpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp", shadows = {RealTabHost.class, RealTabSpec.class})
public class DialTabTest {

    // Robolectric's application, shared by the helper, the lookups and the broadcasts.
    private final Application app = RuntimeEnvironment.getApplication();

    // Leaves the call log with one row per given number plus the incoming call, so no arguments
    // give 1 row and one argument gives 2. The dial tab is the first fragment, and its view only
    // exists once the tabs are opened.
    private View openDialTab(String... calls) throws Exception {
        StubProviders.register();
        ContentResolver resolver = app.getContentResolver();
        MainActivityTest.contact(resolver, "Ada Wu", "13811114001");
        MainActivityTest.contact(resolver, "Ben Qi", "13811114002");
        MainActivityTest.contact(resolver, "张伟", "13811114003");
        for (String number : calls) {
            MainActivityTest.call(resolver, null, number, CallLog.Calls.MISSED_TYPE);
        }
        MainActivityTest.call(resolver, "Ada Wu", "13811114001", CallLog.Calls.INCOMING_TYPE);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        MainTabsTest.openTabs(main);
        return main.fragments.get(0).getView();
    }

    @Test
    public void keysOfANamesLettersAndPinyinInitialsFindIt() throws Exception {
        View dial = openDialTab();
        ListView list = dial.findViewById(R.id.call_log_list);
        // With no extra calls, the single row is the incoming call; the keys below must wait for
        // this load.
        MainActivityTest.until(() -> list.getAdapter().getCount() == 1); // the start's call-log load
        // On the standard keypad, the first sequence spells the first name's letters (A=2, D=3,
        // A=2). The second gives the second name's initials (B on 2, Q on 7). The third gives the
        // Chinese name's pinyin initials, Z and W, both on 9.
        int[][] keys = {{R.id.keypad_2, R.id.keypad_3, R.id.keypad_2}, {R.id.keypad_2, R.id.keypad_7}, {R.id.keypad_9, R.id.keypad_9}};
        // Each round's expected name lines up by index with its key sequence.
        String[] names = {"Ada Wu", "Ben Qi", "张伟"};
        for (int i = 0; i < keys.length; i++) {
            ((EditText) dial.findViewById(R.id.dialpad_number)).setText("");
            for (int key : keys[i]) {
                dial.findViewById(key).performClick();
            }
            String name = names[i];
            // A round passes only when the search leaves exactly one row and that row is the
            // expected contact.
            MainActivityTest.until(() -> list.getAdapter().getCount() == 1 && name.equals(((ContactCallLog) list.getAdapter().getItem(0)).getName()));
        }
    }

    @Test
    public void missedCallShowsItsIconItsDetailOpensByATapAndTwoSelectedCallsAreDeleted() throws Exception {
        // One missed stranger call plus the incoming call makes 2 rows.
        View dial = openDialTab("02011114009");
        ListView list = dial.findViewById(R.id.call_log_list);
        MainActivityTest.until(() -> list.getAdapter().getCount() == 2);
        // The row order is not assumed: the missed call is at position 0 if item 0 is missed, and
        // otherwise at position 1.
        int missed = ((ContactCallLog) list.getAdapter().getItem(0)).getType() == CallLog.Calls.MISSED_TYPE ? 0 : 1;
        // getChildAt counts from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition.
        View row = list.getChildAt(missed - list.getFirstVisiblePosition());
        // The missed type is shown by the row's type view background, checked by the resource it
        // was created from.
        assertEquals(R.drawable.history_missed_icon,
                shadowOf(row.findViewById(R.id.contact_type).getBackground()).getCreatedFromResId());

        View detail = row.findViewById(R.id.item_layout);
        // The detail area must be laid out and visible, so the later tap reaches a real on-screen
        // view.
        assertTrue(detail.isShown() && detail.getWidth() > 0 && detail.getHeight() > 0);
        detail.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CallLogDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen gets the call's number under the key_phone_number extra.
        assertEquals("02011114009", opened.getStringExtra("key_phone_number"));

        // A long press on the missed row starts selection with that row selected.
        list.getOnItemLongClickListener().onItemLongClick(list, row, missed, 0);
        MainActivityTest.idle(2);
        // a tap on the other row, as a finger gives it to the list, selects that call too
        View other = list.getChildAt(1 - missed - list.getFirstVisiblePosition());
        // The touch goes to the row's centre, in the list's coordinates.
        float x = other.getLeft() + other.getWidth() / 2f, y = other.getTop() + other.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart at the same point make a tap, which the list turns into an item
        // click while selecting.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        MainActivityTest.idle(2);
        View delete = dial.findViewById(R.id.deleteButton);
        // The delete button only shows once rows are selected.
        assertTrue(delete.isShown());
        delete.performClick();
        // The delete asks for confirmation first, and its ok button runs it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // A ToastDialog appears when the delete ends, so the query below runs after the rows are
        // gone.
        MainActivityTest.until(() -> ShadowDialog.getLatestDialog() instanceof ToastDialog); // the delete's end
        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            // Both selected calls are deleted, the incoming one included, so the log is empty.
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void strangerInTheCallLogAtStartIsLookedUpAtSignInAndRingingShowsTheirCloudCard() throws Exception {
        // A fresh card server holds an account whose card carries the stranger's number.
        CardServer.start();
        CardServer.reset();
        CardServer.addUser("lin@example.com", "tok-lin");
        ContactsUtils.setTokenAndExpiry(app, "tok-lin", "");
        CloudCardDetail card = new CloudCardDetail();
        card.setName("Dai Lin");
        card.setMobile("13900004021");
        // A result of 0 from modifyCard is asserted as the card's save having succeeded.
        assertEquals(0, CloudCardApi.modifyCard(app, 0, card, null, null).getResult());
        // The account server is started with the same sign secret the app's thread pools use, so
        // the requests the app signs verify.
        ThreadPools.signSecret = "dial-secret";
        AccountServer.start("PhonePad", ThreadPools.signSecret);
        // This account and token, rather than the card owner's, are the ones signed in for the
        // rest of the test.
        AccountServer.addUser("5005", "13300005005", "tok-me", "ut-5005"); // the signed-in user
        CardServer.addUser("13300005005", "tok-me");
        ContactsUtils.setTokenAndExpiry(app, "tok-me", "");
        // The saved account is stored Base64-encoded under SAVE_ACCOUNTS.
        new SettingManager(app).saveStringParam("SAVE_ACCOUNTS", Base64.encodeToString("13300005005".getBytes(), Base64.DEFAULT));

        ListView list = openDialTab("13900004021").findViewById(R.id.call_log_list);
        // The loop polls at most 50 rounds for the stranger's call and the incoming call to load.
        for (int i = 0; i < 50 && list.getAdapter().getCount() < 2; i++) {
            MainActivityTest.idle(1); // the start's call-log load
        }
        app.sendBroadcast(new Intent("LOGIN_SUCCESS_FINISHED")); // as the home tab's sign-in sends it
        // The lookup the broadcast starts is awaited for at most 100 rounds, until the name cache
        // holds the stranger's card.
        for (int i = 0; i < 100 && NameCache.findCard("13900004021") == null; i++) {
            MainActivityTest.idle(1);
        }
        try {
            assertTrue(ring("13900004021"));
            // The card window is the last view added to the window manager, so its name label can
            // be read.
            List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
            View window = shown.get(shown.size() - 1);
            assertEquals("Dai Lin", ((TextView) window.findViewById(R.id.name_tv)).getText().toString());
        } finally {
            // Hanging up in finally closes the ringing state even when an assertion fails, so
            // later tests start from an idle line.
            ring(null);
            ContactsUtils.clearUserPrefs();
        }
    }

    @Test
    public void ringingStrangerWithNoCardShowsNothing() throws Exception {
        // No card server or card is set up for this number, so the card cache has nothing for it.
        ListView list = openDialTab("13700005555").findViewById(R.id.call_log_list);
        for (int i = 0; i < 50 && list.getAdapter().getCount() < 2; i++) {
            MainActivityTest.idle(1);
        }
        try {
            assertFalse(ring("13700005555"));
        } finally {
            ring(null);
        }
    }

    /** A call from number rings (null: the line goes idle); whether the card window then shows. */
    private boolean ring(String number) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's call state is set before the broadcast, so receivers that read it see the
        // new state.
        shadowOf(tm).setCallState(number == null ? TelephonyManager.CALL_STATE_IDLE : TelephonyManager.CALL_STATE_RINGING);
        // The number travels in the incoming-number extra, and it is null when the line goes idle.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Running the main looper delivers the broadcast, so the pop-up has been shown or not
        // before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ReminderPopWindow.isShowed();
    }
}
