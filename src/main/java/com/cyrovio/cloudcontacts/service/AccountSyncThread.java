/*
 * Runs the SMS backup stage off the main thread. It decodes the saved account string from
 * preferences and creates a fresh RequestOptions, which it stores on the service. It passes both
 * to the SDK's SmsSyncManager along with the service handler, which then receives the SDK's
 * progress and result messages. Every exception except cancellation becomes a 10003 failure
 * message tagged with stage 101, so the handler shows the failure and moves on.
 */
package com.cyrovio.cloudcontacts.service;

import android.util.Base64;

import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.provider.SmsSyncManager;
import com._21cn.cloudcontact.sdk.util.RequestOptions;

import java.io.IOException;
import java.util.concurrent.CancellationException;

class AccountSyncThread extends Thread {
    final AutoBackUpService backUpService;
    
    AccountSyncThread(AutoBackUpService service) {
        backUpService = service;
    }

    @Override
    public void run() {
        String version = ContactsUtils.getVersionName(CloudContactsApplication
                .getAppContext());
        // SAVE_ACCOUNTS is stored Base64-encoded and is decoded with flags 0 (Base64.DEFAULT); a
        // missing key decodes an empty string.
        String saveAccounts = new String(Base64.decode(
                backUpService.prefs.getStringParam("SAVE_ACCOUNTS", ""), 0));
        SmsSyncManager smsSyncManager = SmsSyncManager.getInstance();
        // A failure that the SDK throws sends the SMS failure message, so the handler marks the
        // stage failed and moves on to the call-log stage.
        try {
            // A new RequestOptions replaces the service's backupClient on every run, and it is
            // stored before the SDK call starts.
            backUpService.backupClient = new RequestOptions();
            smsSyncManager.backupSms(CloudContactsApplication.getAppContext(),
                    saveAccounts, backUpService.handler, "1008", version,
                    backUpService.backupClient);
        } catch (CancellationException ce) {
            ce.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
            backUpService.sendMessage(10003, backUpService.getResources().getString(
                    R.string.sms_sync_backup_fail), 0, 101);
        } catch (ContactException e) {
            e.printStackTrace();
            backUpService.sendMessage(10003, backUpService.getResources().getString(
                    R.string.sms_sync_backup_fail), 0, 101);
        } catch (Exception e) {
            e.printStackTrace();
            backUpService.sendMessage(10003, backUpService.getResources().getString(
                    R.string.sms_sync_backup_fail), 0, 101);
        }
    }
}
