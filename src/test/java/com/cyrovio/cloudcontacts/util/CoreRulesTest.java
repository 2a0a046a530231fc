package com.cyrovio.cloudcontacts.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.receiver.BackupNotifyReceiver;
import com.cyrovio.cloudcontacts.ui.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The backup reminder alarm, with no screen in front, becomes a notification whose tap opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void backupReminderWithNoScreenInFrontIsANotificationThatOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudCardState.currentActivity = null;
        BackupAlarm.setTimeoutAlarm(app, false);

        new BackupNotifyReceiver().onReceive(app, new Intent("timetobackup"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification("alarm", BackupAlarm.notifyId);
        assertEquals(app.getString(com.cyrovio.cloudcontacts.R.string.function_backup_text),
                shadowOf(shown).getContentTitle().toString());
        assertTrue(BackupAlarm.isTimeoutAlarm(app));

        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(CloudCardState.backupNotificationClicked);
    }
}
