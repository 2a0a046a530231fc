/*
 * Sends a custom analytics event through UEDAgent carrying one key/value pair in Properties, which
 * as a Hashtable rejects a null key or value.
 */
package com.cyrovio.cloudcontacts.util;

import android.content.Context;

import com.cn21.ued.apm.util.UEDAgent;

import java.util.Properties;

/**
 * 类描述：自定义事件统计
 */

public class EventTracker {
	public static void trackEvent(Context ctx, String eventId, String key, String value) {
		Properties properties = new Properties();
		properties.put(key, value);
		UEDAgent.trackCustomKVEvent(ctx, eventId, properties);
	}
}
