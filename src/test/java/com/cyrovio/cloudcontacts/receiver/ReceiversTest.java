/*
 * Exercises broadcast receivers through the Robolectric application rather than calling them
 * directly. A ringing call from a number saved as a stranger card shows the reminder window until
 * an idle state arrives. Inserts into the stub contacts provider pass through the two observer
 * services and reach a screen's contact and group receivers and the sync action. The backup
 * reminder leaves no dialog while the backup screen is current, and that test puts the app statics
 * it sets back in a finally block.
 */
package com.cyrovio.cloudcontacts.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.card.StrangerCard;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.dao.StrangerCardDao;
import com.cyrovio.cloudcontacts.service.ContactsDBObserverService;
import com.cyrovio.cloudcontacts.service.ContactsObserverService;
import com.cyrovio.cloudcontacts.ui.AddressBookBackupActivity;
import com.cyrovio.cloudcontacts.widget.ReminderPopWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import stubs.provider.StubProviders;

/** The manifest's phone-state and backup-reminder receivers and the screens' contact and group update receivers, reached through the host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiversTest {

	@Test
	public void ringingStrangerShowsTheCardWindowUntilIdle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StrangerCard card = new StrangerCard();
		card.setPhone("13900000021");
		card.setName("Dai Xin");
		card.setCompany("Harbour Freight Co.");
		card.setDepartment("Sales");
		card.setOrigin(1);
		// The card is stored before the broadcast, so the incoming number below has a saved
		// stranger card to match.
		StrangerCardDao.insertCard(app, card);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13900000021"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ReminderPopWindow.isShowed());
		// The window manager shadow lists every added view, and the reminder popup is the last
		// one, so that is the view drawn.
		List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		View window = shown.get(shown.size() - 1);
		png(window, "phone_stat_ringing.png");

		// The idle broadcast carries no number; isShowed turning false shows the window was taken
		// down.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ReminderPopWindow.isShowed());
	}

	@Test
	public void contactAndGroupChangesReachTheScreensReceivers() throws Exception {
		StubProviders.register();
		Application app = RuntimeEnvironment.getApplication();
		// Both observer services are created, but only the second is kept, so its handler field
		// can be polled.
		Robolectric.buildService(ContactsDBObserverService.class).create();
		ContactsObserverService observer = Robolectric.buildService(ContactsObserverService.class).create().get();
		List<Object> got = new ArrayList<>();
		// Stands in for a screen by recording each message's what; 21 and 22 are the codes the two
		// receivers are built with.
		Handler screen = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		app.registerReceiver(new ContactUpdateReceiver(screen, 21), new IntentFilter("com.cyrovio.cloudcontacts.action.update.contact"));
		app.registerReceiver(new GroupUpdateReceiver(screen, 22), new IntentFilter("com.cyrovio.cloudcontacts.action.update.group"));
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent.getAction());
			}
		}, new IntentFilter(Constants.ACTION_CONTACTS_SYNC));
		// Waits up to about 6 seconds (300 rounds of 20 ms) for the service's handler field, which
		// is set once its looper thread runs. Inserting before that could go unobserved.
		for (int i = 0; i < 300 && ReflectionHelpers.getField(observer, "handler") == null; i++) {
			Thread.sleep(20); // the observer service's looper thread starts
		}

		ContentValues group = new ContentValues();
		group.put(ContactsContract.Groups.TITLE, "Harbour team");
		app.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, group);
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.RawContacts.ACCOUNT_NAME, (String) null);
		app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, contact);

		// each write is a contacts change (the provider notifies its whole authority)
		for (int i = 0; i < 150 && got.size() < 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
		assertTrue(got.toString(), got.contains(21) && got.contains(22) && got.contains(Constants.ACTION_CONTACTS_SYNC));
		// Exactly four events arrive, while the check above names three kinds, so one of those
		// kinds arrives twice.
		assertEquals(4, got.size());
	}

	@Test
	public void backupReminderAsksNothingOverTheBackupScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// Cleared first, so a false afterwards means the receiver showed nothing, rather than some
		// earlier test having set the flag.
		CloudCardState.isTimeoutDialogShowing = false;
		// The backup screen is only built, not set up; the receiver sees it through
		// currentActivity.
		CloudCardState.currentActivity = Robolectric.buildActivity(AddressBookBackupActivity.class).get();
		try {
			// Limiting the intent to the app's package means only the app's own timetobackup
			// receivers get it.
			app.sendBroadcast(new Intent("timetobackup").setPackage(app.getPackageName()));
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(CloudCardState.isTimeoutDialogShowing);
		} finally {
			CloudCardState.currentActivity = null; // app statics: later tests start clean
		}
	}

	/**
	 * A view that is not yet laid out (width 0) is measured at exactly 1080 px wide with free
	 * height, then laid out at that size. It is then drawn into a bitmap of at least 1x1 and
	 * written as a PNG under buildDir, or under target when that is unset.
	 */
	static void png(View view, String name) throws Exception {
		if (view.getWidth() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("buildDir", "target"), name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
