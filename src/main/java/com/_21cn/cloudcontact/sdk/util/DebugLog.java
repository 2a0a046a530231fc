/*
 * Static on/off switch in front of Android's Log. The enabled flag starts false and is shared by
 * every caller. Each log method writes only after setEnabled(true) and only for a non-empty
 * message. logError and logFailure both log at error level, and logInfo logs at info level.
 */
package com._21cn.cloudcontact.sdk.util;

import android.text.TextUtils;
import android.util.Log;

public class DebugLog {

    private static boolean enabled = false;

    public static final void logError(String tag, String out) {
        if (enabled && !TextUtils.isEmpty(out))
            Log.e(tag, out);
    }

    public static void setEnabled(boolean ena)
    {
        enabled = ena;
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static final void logInfo(String tag, String out) {
        if (enabled && !TextUtils.isEmpty(out))
            Log.i(tag, out);
    }

    public static final void logFailure(String tag, String out) {
        if (enabled && !TextUtils.isEmpty(out))
            Log.e(tag, out);
    }

}
