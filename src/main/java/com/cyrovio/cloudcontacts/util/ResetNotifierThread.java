/*
 * Reschedules the repeating backup reminder from scratch on a background thread, unless auto sync
 * is on or reminders are off. It asks UserConfigManager for the interval in days, and either
 * stores the answer or falls back to the saved value. It then sets an RTC alarm at 20:00 GMT+8
 * today plus that interval, repeating every interval. Unlike SetNotifierThread, it ignores any
 * earlier stored trigger time. Any exception is printed and skips the remaining steps.
 */
package com.cyrovio.cloudcontacts.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com._21cn.cloudcontact.sdk.c.ContactException;
import com.cyrovio.cloudcontacts.receiver.BackupNotifyReceiver;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.CancellationException;

class ResetNotifierThread extends Thread {
    final BackupAlarm appState;

    ResetNotifierThread(BackupAlarm appState) {
        this.appState = appState;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            SettingManager settingManager = new SettingManager(this.appState.context);
            boolean remind = settingManager.getBooleanParam("KEY_IS_AUTO_REMIND", true);
            boolean autoSync = settingManager.getBooleanParam("KEY_IS_AUTO_SYNC", false);
            if (autoSync || !remind) {
                return;
            }
            String token = ContactsUtils.getToken(this.appState.context);
            String accStr = settingManager.getStringParam("SAVE_ACCOUNTS", "");
            // The stored accounts value is Base64 and is decoded with Base64.DEFAULT before being
            // sent along with the token.
            String accounts = new String(Base64.decode(accStr, 0));
            long interval = 0;
            try {
                interval = UserConfigManager.getInstance().getSyncInterval("1008", token, accounts, 1, null, null);
                Log.i(">>", "resetPeriodicalNotifier syncInterval 1= " + interval);
                // A -1 result falls back to the saved day count (30 if never saved). Any other
                // result is saved for later fallbacks.
                if (-1 == interval) {
                    interval = settingManager.getLongParam("KEY_INTERVAL_MILLIS", 30L);
                } else {
                    settingManager.saveLongParam("KEY_INTERVAL_MILLIS", interval);
                }
                Log.i(">>", "resetPeriodicalNotifier syncInterval 2= " + interval);
                // Converts days to milliseconds: 7 days is 7 * 86,400,000 = 604,800,000 ms.
                interval *= 86400000;
            } catch (CancellationException e) {
                e.printStackTrace();
                interval = settingManager.getLongParam("KEY_INTERVAL_MILLIS", 30L) * 86400000;
            } catch (IOException e) {
                e.printStackTrace();
                interval = settingManager.getLongParam("KEY_INTERVAL_MILLIS", 30L) * 86400000;
            } catch (ContactException e) {
                e.printStackTrace();
                interval = settingManager.getLongParam("KEY_INTERVAL_MILLIS", 30L) * 86400000;
            }
            // If the lookup throws, the last saved interval is used (30 days if none was ever
            // saved), as when the server returns -1.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The zone is set after the instant, so the fields below are set in GMT+8. The base is
            // therefore 20:00:00.000 of the current GMT+8 day, even if that hour has already
            // passed. Example: with 30 days, the first reminder comes at 20:00 GMT+8 thirty days
            // after today.
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 20);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long triggerAtMillis = calendar.getTimeInMillis() + interval;
            // Both values are stored so that SetNotifierThread can compare its next slot against
            // this trigger time.
            settingManager.saveLongParam("triggerAtMillis", triggerAtMillis);
            settingManager.saveLongParam("intervalMillis", interval);
            AlarmManager am = (AlarmManager) this.appState.context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this.appState.context.getApplicationContext(), BackupNotifyReceiver.class);
            intent.setAction("timetobackup");
            // Request code 0 with the same action and receiver matches an earlier alarm's
            // PendingIntent, so setRepeating replaces that alarm instead of adding a second one.
            // RTC alarms do not wake a sleeping device.
            PendingIntent pi = PendingIntent.getBroadcast(this.appState.context, 0, intent, 0);
            am.setRepeating(AlarmManager.RTC, triggerAtMillis, interval, pi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
