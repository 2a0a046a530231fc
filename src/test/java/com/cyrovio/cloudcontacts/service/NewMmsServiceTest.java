/*
 * Checks that a new-message broadcast reaches NewMmsService and ends up as a status-bar
 * notification. The test saves a notification setting, creates the service, sends the broadcast
 * through LocalBroadcastManager, runs the main looper, and then reads the notification back from
 * the NotificationManager shadow.
 */
package com.cyrovio.cloudcontacts.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.utils.SettingManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new-message broadcast reaches the running NewMmsService, which puts the sender and text in the status bar. */
@RunWith(RobolectricTestRunner.class)
public class NewMmsServiceTest {

	@Test
	public void newMessageIsNotified() {
		Application app = RuntimeEnvironment.getApplication();
		new SettingManagerUtils(app).saveParam("notify_ statusbar", 1);
		Robolectric.buildService(NewMmsService.class).create();

		MessageBean message = new MessageBean();
		message.setAddress("13800000007");
		message.setBody("see you at eight");
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("MMS_NEW_MESSAGE_ACTION").putExtra("KEY_NEW_MESSAGE", message));
		// LocalBroadcastManager delivers broadcasts through a handler on the main looper, so the
		// service's receiver runs only once the looper is idled here.
		shadowOf(Looper.getMainLooper()).idle();

		// 1010 is the id under which the notification is looked up. If nothing was posted under
		// that id, getNotification returns null and the next line fails on the null.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1010);
		assertEquals("13800000007", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("see you at eight", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}
}
