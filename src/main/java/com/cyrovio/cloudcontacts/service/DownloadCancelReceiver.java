/*
 * Handles a cancel broadcast by deleting the partial download file named in the intent and
 * reporting status -2 for that notification to the owning DownloadService.
 */
package com.cyrovio.cloudcontacts.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrovio.cloudcontacts.util.FileUtils2;

class DownloadCancelReceiver extends BroadcastReceiver {
    final DownloadService service;

    DownloadCancelReceiver(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("APP_DOWN_CANCEL")) {
            String path = intent.getStringExtra("path");
            String tmpPath = intent.getStringExtra("tmpPath");
            String notifyId = intent.getStringExtra("notify_id");
            FileUtils2.deleteFile(tmpPath);
            // The notification id arrives as a string extra, so it is parsed here; a missing or
            // non-numeric value throws NumberFormatException.
            service.postStatus(-2, Integer.parseInt(notifyId));
        }
    }
}
