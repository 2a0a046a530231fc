/*
 * Checks that SimStateReceiver holds back SIM state broadcasts. Two quick broadcasts deliver
 * nothing at once. After one second of looper time, the handler gets exactly one message whose obj
 * is the state set last.
 */
package com.cyrovio.cloudcontacts.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A burst of SIM state changes reaches the screen's handler once, a second later, with the last state. */
@RunWith(RobolectricTestRunner.class)
public class SimStateReceiverTest {

	@Test
	public void burstOfSimChangesGivesOneDelayedMessage() {
		Application app = RuntimeEnvironment.getApplication();
		List<Object> got = new ArrayList<>();
		// The handler records each message's obj, so the list shows both how many messages arrived
		// and what they carried.
		Handler screen = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.obj);
			}
		};
		app.registerReceiver(new SimStateReceiver(screen, 9), new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

		// The shadow's state is set before each broadcast, since the receiver is expected to
		// report the state current at that time.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
		// idle() runs only tasks already due, so a delayed message stays queued.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing yet, though both broadcasts were handled.
		assertEquals(0, got.size());

		// A full second of looper time releases the delayed message. Exactly one arrives carrying
		// READY, so the earlier ABSENT change produced no message of its own.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(List.of(TelephonyManager.SIM_STATE_READY), got);
	}
}
