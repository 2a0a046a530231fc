/*
 * Records usage events: both methods pass the event id and one key-value pair straight to
 * EventTracker.trackEvent and behave the same.
 */
package com.cyrovio.cloudcontacts.util;

import android.content.Context;

/** Usage events of the relative-finder screens, recorded through EventTracker. */
public class StatisticsUtils {

    public static void onEvent(Context context, String eventId, String key, String value) {
        EventTracker.trackEvent(context, eventId, key, value);
    }

    public static void recordEvent(Context context, String eventId, String key, String value) {
        EventTracker.trackEvent(context, eventId, key, value);
    }
}
