// Stand-in for Umeng analytics (com.umeng.analytics, not served by any registry): page timing
// calls that this app makes; no analytics service is reached, so nothing is sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
