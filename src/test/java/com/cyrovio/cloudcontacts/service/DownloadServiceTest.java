/*
 * Exercises DownloadService in two ways. The first is a full download from UpdateServer through
 * its binder, checked by the install activity it starts and the file on external storage. The
 * second is the progress handler's completion path for a task already removed, checked through the
 * notification manager. The download test polls the application for a started activity while the
 * transfer runs off the main thread, while the second test posts straight to the service's
 * handler.
 */
package com.cyrovio.cloudcontacts.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.cyrovio.cloudcontacts.model.DownloadTask;
import com.cyrovio.cloudcontacts.ui.DownloadToInstallActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.update.UpdateServer;

/** The update package is fetched from the update server into the download folder and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	@Test
	public void updatePackageIsDownloadedAndOpenedForInstall() throws Exception {
		byte[] apk = new byte[200000];
		for (int i = 0; i < apk.length; i++) {
			// The byte pattern repeats every 256 bytes, so a lost, doubled or shifted chunk breaks
			// the final array comparison.
			apk[i] = (byte) i;
		}
		UpdateServer.start();
		UpdateServer.publish("/apk/cloudcontacts_2.1.apk", apk);
		Application app = RuntimeEnvironment.getApplication();
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		DownloadBinder binder = (DownloadBinder) service.onBind(new Intent());

		binder.startDownload("http://update.example/apk/cloudcontacts_2.1.apk", "cloudcontacts", -1L, 0, 1, "2.1");

		File target = new File(Environment.getExternalStorageDirectory(), "ExampleVendor_AddressBook/download/cloudcontacts_2.1.apk");
		Intent install = null;
		// Up to 150 rounds of 100 ms; the loop ends once the application records a started
		// activity.
		for (int i = 0; i < 150 && install == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			install = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(DownloadToInstallActivity.class.getName(), install.getComponent().getClassName());
		assertEquals(target.getPath(), install.getStringExtra("apkPath"));
		assertTrue(target.exists());
		// No file with ".tmp" after the name is left behind, only the final file.
		assertFalse(new File(target.getPath() + ".tmp").exists());
		assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void failedCompletionCancelsItsOwnNotification() {
		Application app = RuntimeEnvironment.getApplication();
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two notifications are shown, so cancelling every notification instead of only the failed
		// one's would break the first assertion.
		for (int id : new int[] { 0, 41 }) {
			DownloadTask task = new DownloadTask();
			task.setTaskId(id);
			task.setUrl("app" + id);
			service.showDownloadNotification(task);
		}
		// download 41 was cancelled as it completed, so its completion finds no task and fails
		DownloadService.downloadTasks.remove("41");
		// The handler's message code is the task id plus 1000, here 1041 for task 41's completion.
		service.progressHandler.sendEmptyMessage(41 + 1000);
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(shadowOf(manager).getNotification(0));
		assertNull(shadowOf(manager).getNotification(41));
	}
}
