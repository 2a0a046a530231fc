/*
 * Holds device and account details gathered on the calling thread and, when run, passes them to
 * the cloud API so the network call can happen on a background thread. All fields are set once by
 * the constructor.
 */
package com.cyrovio.cloudcontacts.f.sim;

import android.content.Context;

import com.cyrovio.cloudcontacts.api2.CloudApi;

final class MobileInfoUploader implements Runnable {
    final Context context;
    final String account;
    final String deviceId;
    final String model;
    final String osVersion;

    MobileInfoUploader(Context context, String account, String deviceId, String model, String osVersion) {
        this.context = context;
        this.account = account;
        this.deviceId = deviceId;
        this.model = model;
        this.osVersion = osVersion;
    }

    @Override
    public void run() {
        // The last two arguments are fixed, so every upload sends the same constants alongside the
        // captured values.
        CloudApi.uploadMobileClientInfo(
                context,
                account,
                deviceId,
                model,
                osVersion,
                1,
                ""
        );
    }
}
