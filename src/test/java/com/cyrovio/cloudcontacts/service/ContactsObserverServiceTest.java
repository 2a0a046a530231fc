/*
 * Starts ContactsObserverService and waits for its handler to become an ObserverMessageHandler. It
 * then registers a CallLogUpdateReceiver for the two call log update actions and inserts a call.
 * The receiver must hand the screen's handler exactly one message, with what value 11. A check
 * made before simulated time moves expects nothing yet.
 */
package com.cyrovio.cloudcontacts.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;

import com.cyrovio.cloudcontacts.receiver.CallLogUpdateReceiver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.provider.StubProviders;

/** A change in the call log provider reaches a screen's CallLogUpdateReceiver through the observer service. */
@RunWith(RobolectricTestRunner.class)
public class ContactsObserverServiceTest {

	@Test
	public void newCallReachesTheCallLogReceiver() throws Exception {
		StubProviders.register();
		Application app = RuntimeEnvironment.getApplication();
		ContactsObserverService service = Robolectric.buildService(ContactsObserverService.class).create().get();
		// The loop only sleeps and never idles the looper. It waits up to 300 times 20 ms, about 6
		// seconds, for the service to install its handler.
		for (int i = 0; i < 300 && !(service.handler instanceof ObserverMessageHandler); i++) {
			Thread.sleep(20);
		}
		List<Integer> got = new ArrayList<>();
		Handler screen = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		IntentFilter filter = new IntentFilter("com.cyrovio.cloudcontacts.action.update.calllog");
		filter.addAction("com.cyrovio.cloudcontacts.action.update.calllog.name");
		// The receiver forwards to screen with what values 11 and 12. The test expects 11, once,
		// and never 12.
		app.registerReceiver(new CallLogUpdateReceiver(screen, 11, 12), filter);

		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, "13800000005");
		call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		call.put(CallLog.Calls.DATE, System.currentTimeMillis());
		call.put(CallLog.Calls.DURATION, 30);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);

		shadowOf(Looper.getMainLooper()).idle();
		// Idling without advancing the clock delivers nothing, so the update is delayed rather
		// than passed on at once.
		assertEquals(0, got.size());
		// Each round advances the main looper's clock by 200 ms and sleeps 50 ms, for up to 150
		// rounds or 30 seconds of looper time.
		for (int i = 0; i < 150 && got.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
		assertEquals(List.of(11), got);
	}
}
