package com.cn21.ued.apm.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.model.UserInfo2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * The APM library's entry point: the app reports its pages and custom events through it. Records
 * go to ReportCache first; onStop sends what is cached to the report server in the background.
 * A page's status is "1" while shown, "0" when left pending, "2" once its visit is recorded.
 */
public class UEDAgent {
	private static final String TAG = UEDAgent.class.getName();

	private static final Map<String, Long> sResumeTimes = new HashMap<String, Long>();

	public static void init(Context context) {
		ReportCache.clearPendingPages(context);
		if (ReportCache.getLatestUser(context) == null) {
			UserInfo2 user = new UserInfo2();
			user.setApmId(UUID.randomUUID().toString());
			user.setCreateTime(String.valueOf(System.currentTimeMillis()));
			user.setImei(DeviceInfo.getDeviceHash(context));
			user.setMac(getMac(context));
			ReportCache.saveUser(context, user);
			ReportCache.getLatestUser(context);
		}
	}

	private static String getMac(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			return wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	public static void onResume(Context context) {
		String pageMark = context.getClass().getName();
		sResumeTimes.put(pageMark, System.currentTimeMillis());
		if (ReportCache.hasPage(context, pageMark)) {
			ReportCache.updatePageStatus(context, pageMark, "1");
		} else {
			ReportCache.savePageInfo(context, pageMark, "1");
		}
	}

	/** Records the page visit (page, start, end) as a user-behaviour record. */
	public static void onPause(Context context) {
		String pageMark = context.getClass().getName();
		Long start = sResumeTimes.remove(pageMark);
		if (start == null) {
			ReportCache.updatePageStatus(context, pageMark, "0");
			return;
		}
		try {
			JSONObject visit = new JSONObject();
			visit.put("page", pageMark);
			visit.put("startTime", start.longValue());
			visit.put("endTime", System.currentTimeMillis());
			ReportCache.saveUbCache(context, visit.toString());
			ReportCache.updatePageStatus(context, pageMark, "2");
			ReportCache.deletePage(context, pageMark);
		} catch (Exception e) {
			LogUtil2.e(TAG, "onPause: " + e);
		}
	}

	public static void onStop(Context context) {
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			public void run() {
				upload(appContext);
			}
		}).start();
	}

	static void upload(Context context) {
		if (AppConfig.publishClosed) {
			return;
		}
		ReportCache.uploadUbCache(context);
		ReportCache.uploadUeCache(context);
		ReportCache.uploadCustomEventCache(context);
		ReportCache.uploadExceptionCache(context);
	}

	public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
		try {
			JSONObject event = new JSONObject();
			event.put("eventId", eventId);
			event.put("time", System.currentTimeMillis());
			JSONObject kv = new JSONObject();
			if (properties != null) {
				for (String key : properties.stringPropertyNames()) {
					kv.put(key, properties.getProperty(key));
				}
			}
			event.put("kv", kv);
			ReportCache.saveCustomEventCache(context, event.toString());
		} catch (Exception e) {
			LogUtil2.e(TAG, "trackCustomKVEvent: " + e);
		}
	}
}
