package com.cyrovio.cloudcontacts.util;

import android.os.Handler;

import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.util.RequestOptions;

import java.io.IOException;

/**
 * The user's cloud settings that the backup reminder reads. The request of the sync-interval
 * service is not in the code, so no interval comes from the cloud: getSyncInterval answers -1,
 * "no value", and the reminder threads keep the interval stored in the settings.
 */
public class UserConfigManager {

    private static final UserConfigManager instance = new UserConfigManager();

    public static UserConfigManager getInstance() {
        return instance;
    }

    /** The backup interval in days set for the accounts, or -1 when the cloud gives none. */
    public long getSyncInterval(String appKey, String accessToken, String accounts, int tag,
            Handler handler, RequestOptions options) throws IOException, ContactException {
        return -1;
    }
}
