/*
 * Checks the dialpad screen from a tap on its keys to the call it places. The test seeds one
 * contact and one missed call from a different number, and waits for the dialing log to load. It
 * then types a prefix of the contact's number and checks the search list and the call tab. Last,
 * it taps the call tab and checks the dial intent.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrovio.cloudcontacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.provider.StubProviders;

/** The dialpad on the main screen: digits typed on its keys search the contacts and calls, and the call tab dials them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class DialFragmentTest {

    @Test
    public void typedDigitsFindTheContactAndTheCall() throws Exception {
        // The stub providers must be registered before the resolver is used, or the inserts below
        // would have no provider to reach.
        StubProviders.register();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        MainActivityTest.contact(resolver, "Ann Lee", "13812345678");
        // The missed call's number shares no prefix with the contact's number, so only the contact
        // can match the typed digits.
        MainActivityTest.call(resolver, null, "02087654321", CallLog.Calls.MISSED_TYPE);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The log holds one row, the seeded call, once the screen's first load is done; waiting
        // here keeps that load from racing the search below.
        MainActivityTest.until(() -> ((ListView) main.findViewById(R.id.listView_dialing_log)).getAdapter().getCount() == 1);
        // Keys 1, 3 and 8 type the prefix "138", which starts the contact's number but not the
        // call's.
        for (int key : new int[] {R.id.one_but, R.id.three_but, R.id.eight_but}) {
            main.findViewById(key).performClick();
        }
        MainActivityTest.until(() -> ((ListView) main.findViewById(R.id.listView_dialing_Search_log)).getAdapter().getCount() == 1);
        EditText number = main.findViewById(R.id.editText_nuber);
        // The field shows the digits followed by a space, and the test asserts that exact text.
        assertEquals("138 ", number.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_call).getVisibility());
        ListView search = main.findViewById(R.id.listView_dialing_Search_log);
        // Only the contact matches, so the search list has one row.
        assertEquals(1, search.getAdapter().getCount());
        // Saves a screenshot of the dialpad.
        AddressBookBackupActivityTest.png(main, "dialpad.png");

        main.findViewById(R.id.tab_call).performClick();
        // The call tab starts an activity rather than calling directly, so the intent is taken
        // from the shadow's started-activity queue.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number is the digits alone, without the trailing space the field shows.
        assertEquals("tel:138", call.getDataString());
    }
}
