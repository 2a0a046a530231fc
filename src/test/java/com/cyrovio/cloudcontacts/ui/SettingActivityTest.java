/*
 * Exercises the settings screen. A switch row is toggled and checked both in the preferences and
 * on a freshly built screen. One row's label is checked for its text. A newer version published on
 * the stub version server is offered after an update check, and accepting the offer starts the
 * download service. switchImage reads a switch's state from the drawable resource it shows.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.service.DownloadService;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.appversion.AppVersionServer;

/**
 * The settings screen: a switch is saved and read back; the manifest's version is shown, and a
 * newer one is offered and downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Gives the resource id the switch's drawable was created from, which tells on from off.
     */
    private static int switchImage(SettingActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void messageBackupSwitchIsSavedAndReadBack() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The backup switch starts off with no saved preference.
        assertEquals(R.drawable.setting_off, switchImage(activity, R.id.switch_sms_backup));
        activity.findViewById(R.id.sms_backup_row).performClick();
        assertTrue(ContactsUtils.getPrefs(activity).getBooleanParam("KEY_IS_AUTO_BACKUP_SMS", false));
        // Turning backup on also shows the backup frequency row.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backup_frequency_row).getVisibility());

        // A new activity reads the saved preference, so the switch shows on.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(R.drawable.setting_on, switchImage(again, R.id.switch_sms_backup));
    }

    @Test
    public void cardReminderRowSaysWhatItSwitches() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ViewGroup row = activity.findViewById(R.id.upgrade_text_container);
        // The row's first child is its label.
        assertTrue(((TextView) row.getChildAt(0)).getText().toString().contains("card reminder"));
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        AppVersionServer.start();
        // Publishing Integer.MAX_VALUE as the version code makes the published version newer than
        // any installed code.
        AppVersionServer.publish(Integer.MAX_VALUE, "9.9", "http://update.example/cloudcontacts.apk", "Fixes");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The label shows the installed version name.
        assertEquals("Version 3.0.0", ((TextView) activity.findViewById(R.id.text_version)).getText().toString());
        activity.findViewById(R.id.check_update_row).performClick();
        // the offer, once the check's answer is in (the check's own wait dialog has no ok button)
        for (int i = 0; i < 300 && (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) == null); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The check sends the installed version code, which the test asserts is "300".
        assertEquals("300", AppVersionServer.QUERIES.get(0).get("appVersionCode"));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // the application started its own service on launch; only what the offer starts counts
        shadowOf(activity).clearStartedServices();
        offer.findViewById(R.id.ok_btn).performClick();
        // Accepting the offer starts the download service, the next started service after the
        // clear.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
    }
}
