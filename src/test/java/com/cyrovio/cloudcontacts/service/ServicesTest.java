/*
 * Holds two service tests. The first puts the system dialer's screen at the top of the running
 * tasks with the dial-button setting on, then starts AppGuardService. It collects the activities
 * the service starts: a home intent, and MainFragmentActivity opened on page 0. The second
 * publishes an 8 MiB update package, starts a download through DownloadService's binder and waits
 * until its task has bytes. It then sends the cancel broadcast and checks that the temporary file,
 * the task entry, any later install and the final file are all gone, with a cancel toast shown.
 */
package com.cyrovio.cloudcontacts.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.DownloadTask;
import com.cyrovio.cloudcontacts.ui.MainFragmentActivity;
import com.cyrovio.cloudcontacts.util.SettingManager;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.update.UpdateServer;

/** The app guard on a dialer in front, and a running update download cancelled by its broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	@Test
	public void guardOpensTheDialPageOverTheSystemDialer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new SettingManager(app).saveBooleanParam("KEY_BIND_DIAL_BUTTON", true);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.android.contacts", "com.android.contacts.activities.DialtactsActivity");
		// The shadow's task list now holds only this task, the dialer screen.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));

		Robolectric.buildService(AppGuardService.class).create().startCommand(0, 1);
		Intent home = null;
		Intent dial = null;
		// Drains started activities every 50 ms for up to 300 rounds, about 15 seconds. An intent
		// without a component counts as the home intent, and one with a component as the dial
		// page. The loop ends once both have appeared.
		for (int i = 0; i < 300 && (home == null || dial == null); i++) {
			Thread.sleep(50);
			for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
				if (started.getComponent() == null) {
					home = started;
				} else {
					dial = started;
				}
			}
		}
		// Screen-off is broadcast and the main looper drained, so any receiver for it runs before
		// the assertions.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(MainFragmentActivity.class.getName(), dial.getComponent().getClassName());
		assertEquals(0, dial.getIntExtra("key_current_page", -1));
	}

	@Test
	public void cancelBroadcastStopsTheDownloadAndDropsTheFile() throws Exception {
		UpdateServer.start();
		// 8 << 20 is 8,388,608 bytes, so the transfer is still running when the cancel is sent.
		UpdateServer.publish("/apk/cancelled_3.0.apk", new byte[8 << 20]);
		Application app = RuntimeEnvironment.getApplication();
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		((DownloadBinder) service.onBind(new Intent())).startDownload("http://update.example/apk/cancelled_3.0.apk", "cancelled", -1L, 0, 2, "3.0");

		File dir = new File(Environment.getExternalStorageDirectory(), "ExampleVendor_AddressBook/download");
		File tmp = new File(dir, "cancelled_3.0.apk.tmp");
		String id = null;
		// Polls every 50 ms, for up to 5 seconds, for the task whose getChecksum equals the
		// temporary file's path and which has received some bytes. Its map key is the notify id
		// the cancel needs.
		for (int i = 0; i < 100 && id == null; i++) {
			Thread.sleep(50);
			for (Map.Entry<String, DownloadTask> e : DownloadService.downloadTasks.entrySet()) {
				if (e.getValue().getChecksum().equals(tmp.getPath()) && e.getValue().getDownloadedSize() > 0) {
					id = e.getKey();
				}
			}
		}
		// The broadcast is limited to the app's package. It carries the final path, the temporary
		// path and the task's key.
		Intent cancel = new Intent("APP_DOWN_CANCEL").setPackage(app.getPackageName());
		cancel.putExtra("path", new File(dir, "cancelled_3.0.apk").getPath());
		cancel.putExtra("tmpPath", tmp.getPath());
		cancel.putExtra("notify_id", id);
		app.sendBroadcast(cancel);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tmp.exists());
		assertFalse(DownloadService.downloadTasks.containsKey(id));
		assertEquals(app.getString(R.string.down_canceled_txt), ShadowToast.getTextOfLatestToast());

		Thread.sleep(4000); // the next read sees the cancel
		shadowOf(Looper.getMainLooper()).idle();
		// No activity was started after the cancel, and the final package file never appeared.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(new File(dir, "cancelled_3.0.apk").exists());
	}
}
