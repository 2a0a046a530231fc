/*
 * Inserts three incoming calls, two from 13800000001 and one from another number. It opens
 * CallLogDetailActivity for 13800000001 and waits for its list to show that number's two calls. It
 * then deletes the first through the long-click menu and the confirmation dialog, leaving one call
 * for the number in the provider.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.ListView;

import com.cyrovio.cloudcontacts.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.provider.StubProviders;

/** A number's call history: listed, one call deleted after confirming. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallLogDetailActivityTest {

    @Test
    public void listsCallsOfTheNumberAndDeletesOne() throws Exception {
        StubProviders.register();
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) {
            ContentValues call = new ContentValues();
            call.put(CallLog.Calls.NUMBER, i < 2 ? "13800000001" : "13900000002");
            call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
            // Calls are 60,000 ms times the index apart, one minute each, so each row has its own
            // time.
            call.put(CallLog.Calls.DATE, 1700000000000L + i * 60000L);
            call.put(CallLog.Calls.DURATION, 30);
            app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        }
        // The number is passed both as key_phone_number and as a one-item list under
        // key_original_phone_number.
        Intent intent = new Intent(app, CallLogDetailActivity.class).putExtra("key_phone_number", "13800000001")
                .putStringArrayListExtra("key_original_phone_number", new ArrayList<>(Arrays.asList("13800000001")));
        CallLogDetailActivity activity = Robolectric.buildActivity(CallLogDetailActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.contact_calllog_list);
        // Up to 100 rounds advance the main looper by 100 ms and sleep 30 ms, letting the
        // background query post its rows. The list should reach 2, not 3, since the third call
        // belongs to another number.
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertEquals(2, list.getAdapter().getCount());
        AddressBookBackupActivityTest.png(activity, "calllog-detail.png");

        // Long-clicking row 0 picks the call. Menu item 0, on a listener built for this activity,
        // asks for confirmation, which confirm accepts.
        activity.onItemLongClick(list, null, 0, 0);
        new CallLogLongClickListener(activity).onPopMenuItemClick(0);
        AddressBookBackupActivityTest.confirm();
        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "number = ?",
                new String[] {"13800000001"}, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
