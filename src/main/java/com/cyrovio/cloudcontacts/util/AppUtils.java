package com.cyrovio.cloudcontacts.util;

import android.content.Context;
import android.os.Build;

/** Platform checks and the signed-in user of the relative-finder screens. */
public class AppUtils {

    /** AsyncTask.executeOnExecutor exists from Android 3.0 (API 11). */
    public static boolean isExecutorSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** From Android 3.0 AsyncTask runs tasks one by one unless given a parallel executor. */
    public static boolean isUseParallelExecutor() {
        // This is the same check as isExecutorSupported: wherever executeOnExecutor exists, the
        // parallel executor is used.
        return isExecutorSupported();
    }

    /**
     * This only forwards to ContactsUtils, so these screens see the same user id as the rest of
     * the app.
     */
    public static String getUserId(Context context) {
        return ContactsUtils.getUserId(context);
    }
}
