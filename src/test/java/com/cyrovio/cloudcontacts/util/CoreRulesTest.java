/*
 * Three app rules checked under Robolectric. First, the backup reminder becomes a notification
 * when no activity is in front, and tapping it opens the main screen. Second, the main screen
 * started with no network schedules a repeating backup alarm. Third, contact photos load scaled
 * into an ImageView, while a contact without a photo keeps the placeholder. The tests share the
 * static fields of CloudCardState, so each one sets the fields it depends on and clears the ones
 * it changes.
 */
package com.cyrovio.cloudcontacts.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cyrovio.cloudcontacts.business.ContactManager;
import java.io.ByteArrayOutputStream;
import net.solradex.lib.image.ScalingUtil;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import stubs.provider.StubProviders;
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

/** Backup reminder with no screen in front becomes a notification that opens the app, and the main screen started offline sets it every 30 days; contact photos load scaled, or the placeholder stays. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void backupReminderWithNoScreenInFrontIsANotificationThatOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no current activity the receiver has no screen to show the reminder on, which is
        // the case that must give a notification.
        CloudCardState.currentActivity = null;
        // Cleared first, so the isTimeoutAlarm check below proves the receiver itself set the
        // flag.
        BackupAlarm.setTimeoutAlarm(app, false);

        // onReceive is called directly, with no broadcast, so everything it does has happened when
        // it returns.
        new BackupNotifyReceiver().onReceive(app, new Intent("timetobackup"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by the tag "alarm" and BackupAlarm.notifyId; a different tag or id would give
        // null here.
        Notification shown = shadowOf(nm).getNotification("alarm", BackupAlarm.notifyId);
        assertEquals(app.getString(com.cyrovio.cloudcontacts.R.string.function_backup_text),
                shadowOf(shown).getContentTitle().toString());
        assertTrue(BackupAlarm.isTimeoutAlarm(app));

        // Firing the content intent queues the activity start, and the idle lets it and any posted
        // work run.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(CloudCardState.backupNotificationClicked);
        CloudCardState.backupNotificationClicked = false; // app statics: later tests start clean
        CloudCardState.isRemindNotifyShowing = false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of the other tests that start the main screen
    public void mainScreenStartedOfflineSetsTheBackupReminderEveryThirtyDays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No active network makes the app see the device as offline when the main screen starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // Polls up to 300 times, 20 ms apart, about 6 s. peekNextScheduledAlarm leaves the alarm
        // in place for getNextScheduledAlarm below.
        for (int i = 0; i < 300 && alarms.peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(20); // the reminder is set on a thread of its own
        }
        // 30 days times 86,400,000 ms is 2,592,000,000, more than the int maximum of
        // 2,147,483,647, so the 30L keeps the product in long arithmetic.
        assertEquals(30L * 86400000, alarms.getNextScheduledAlarm().interval);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contactPhotoComesScaledAndAContactWithoutOneKeepsThePlaceholder() throws Exception {
        StubProviders.register();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactManager manager = new ContactManager(activity);
        long pia = manager.addContact("Pia");
        // A contact with an empty name still gets an id, and no photo is ever stored for it.
        long blank = manager.addContact("");
        // A solid red 80 by 40 image, stored as PNG bytes as the first contact's photo, so any
        // crop still has red at its centre.
        Bitmap src = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContactManager.setContactPhoto(activity.getContentResolver(), png.toByteArray(), pia);

        int placeholder = com.cyrovio.cloudcontacts.R.drawable.contact_avatar;
        // The shown bitmap is checked below to come out 32 by 32.
        ContactPhotoLoader loader = new ContactPhotoLoader(activity, ContactIdType.CONTACT_ID, placeholder, 35, placeholder, 32, 32, true);
        ImageView withPhoto = new ImageView(activity);
        ImageView without = new ImageView(activity);
        loader.display(String.valueOf(pia), null, withPhoto, ScalingUtil.ScalingLogic.CROP);
        loader.display(String.valueOf(blank), null, without, ScalingUtil.ScalingLogic.CROP);
        // Loading happens off the main thread, so the test polls up to 300 times, 50 ms apart,
        // about 15 s, idling the main looper to deliver the result.
        for (int i = 0; i < 300 && !(withPhoto.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) withPhoto.getDrawable()).getBitmap();
        assertEquals(32, shown.getWidth());
        assertEquals(32, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(16, 16));
        // For a 32 by 32 bitmap at 4 bytes a pixel this is 4096 bytes, so the cache size must read
        // 4.
        assertEquals(shown.getByteCount() / 1024, loader.memoryCache.size()); // the budget counts KB, not photos
        // Compared by class, because getDrawable returns a new instance that is never equal to the
        // one in the view.
        assertEquals(activity.getDrawable(placeholder).getClass(), without.getDrawable().getClass());
    }
}
