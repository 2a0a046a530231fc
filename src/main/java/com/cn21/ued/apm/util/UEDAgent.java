package com.cn21.ued.apm.util;

import android.content.Context;

import java.util.Properties;

/**
 * The APM library's entry point: the app reports its pages and custom events through it.
 */
public class UEDAgent {

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onStop(Context context) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }
}
