/*
 * Sets the repeating backup reminder without pushing it later. With auto sync off and reminders
 * on, it gets the interval in days from UserConfigManager when the network is up, and from
 * settings otherwise. The next slot is 20:00 GMT+8 today plus that interval, but an earlier stored
 * trigger time is kept, so repeated runs do not delay a pending reminder. The trigger time and
 * interval in milliseconds are saved and an RTC alarm is registered. Any exception is printed and
 * stops the remaining steps.
 */
package com.cyrovio.cloudcontacts.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.receiver.BackupNotifyReceiver;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.CancellationException;

class SetNotifierThread extends Thread {
    final BackupAlarm appState;

    SetNotifierThread(BackupAlarm appState) {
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
            String token = ContactsUtils.getToken(CloudContactsApplication.getInstance());
            String accStr = settingManager.getStringParam("SAVE_ACCOUNTS", "");
            String accounts = new String(Base64.decode(accStr, 0));
            long interval = -1;
            try {
                // Without a network the interval stays -1, so the saved interval is used.
                if (HttpUtil.isNetworkAvailable(this.appState.context)) {
                    interval = UserConfigManager.getInstance().getSyncInterval("1008", token, accounts, 1, null, null);
                }
                DebugLog.info(">>", "setPeriodicalNotifier syncInterval 1= " + interval);
                // A -1 result, whether from the server or from skipping the lookup, takes the
                // saved day count (30 if never saved). Other results are saved.
                if (-1 == interval) {
                    interval = settingManager.getLongParam("KEY_INTERVAL_MILLIS", 30L);
                } else {
                    settingManager.saveLongParam("KEY_INTERVAL_MILLIS", interval);
                }
                DebugLog.info(">>", "setPeriodicalNotifier syncInterval 2= " + interval);
                // Converts days to milliseconds: 30 days gives 2,592,000,000 ms, held as a long.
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
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Setting the zone after the instant recomputes the fields in GMT+8. The base is
            // therefore 20:00 of the current GMT+8 day, even if that time has passed.
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 20);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long triggerAtMillis = calendar.getTimeInMillis();
            long nextTime = triggerAtMillis + interval;
            // Example with today's base T and 7 days: nextTime is T+7d. A stored T+3d stays, while
            // a stored T+10d or 0 becomes T+7d. A kept time already in the past makes AlarmManager
            // fire at once.
            long orgNext = settingManager.getLongParam("triggerAtMillis", 0L);
            DebugLog.info(">>", "1 triggerAtMillis=" + orgNext + ", intervalMillis=" + settingManager.getLongParam("intervalMillis", 0L) + ", syncInterval=" + interval);
            // Keep the stored trigger time unless it is unset or later than the next slot
            if (0 == orgNext) {
                orgNext = nextTime;
            } else if (orgNext > nextTime) {
                orgNext = nextTime;
            }
            DebugLog.info(">>", "2 triggerAtMillis=" + orgNext + ", intervalMillis=" + interval);
            settingManager.saveLongParam("triggerAtMillis", orgNext);
            settingManager.saveLongParam("intervalMillis", interval);
            AlarmManager am = (AlarmManager) this.appState.context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this.appState.context.getApplicationContext(), BackupNotifyReceiver.class);
            intent.setAction("timetobackup");
            // Uses the same request code, action and receiver as ResetNotifierThread, so this
            // alarm replaces one set there rather than adding another.
            PendingIntent pi = PendingIntent.getBroadcast(this.appState.context, 0, intent, 0);
            am.setRepeating(AlarmManager.RTC, orgNext, interval, pi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
