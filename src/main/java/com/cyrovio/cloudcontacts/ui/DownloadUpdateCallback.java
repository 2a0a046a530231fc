/*
 * Starts the update download once the update dialog is confirmed. A service connection carrying
 * the download URL, version code and version name is stored on the activity, and the download
 * service is then both started and bound with it.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Service;
import android.content.Intent;

import com.cyrovio.cloudcontacts.model.UpAppResult;
import com.cyrovio.cloudcontacts.service.BackupServiceConnection;
import com.cyrovio.cloudcontacts.service.DownloadService;
import com.cyrovio.cloudcontacts.dialog.InputListener;

class DownloadUpdateCallback implements InputListener {
    final MainFragmentActivity activity;
    final UpAppResult updateInfo;

    DownloadUpdateCallback(MainFragmentActivity activity,UpAppResult updateInfo){
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onConfirm(String text) {
        activity.serviceConnection = new BackupServiceConnection(updateInfo.getDownUrl(), updateInfo.getVersionCode(), updateInfo.getVersionName());
        Intent intent = new Intent(activity, DownloadService.class);
        // Starting as well as binding keeps the service running after the activity unbinds, until
        // it is stopped.
        activity.startService(intent);
        activity.bindService(intent, activity.serviceConnection, Service.BIND_AUTO_CREATE);
    }

    @Override
    public void onComplete(){

    }
}
