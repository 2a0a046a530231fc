/*
 * Builds a device hash by appending the first available device identifier to the app key held in
 * the manifest meta-data, then MD5-hashing the text and returning it as hex. The key comes from
 * PackageManager meta-data. The identifier comes from TelephonyManager, then Settings.Secure, then
 * the SystemProperties class reached by reflection. Every lookup falls back to an empty string
 * instead of throwing.
 */
package com.cn21.ued.apm.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.security.MessageDigest;

/**
 * 设备信息
 * 
 */
public final class DeviceInfo {

	/**
	 * 获取序列号
	 * 
	 * @return
	 */

	private static String getSerialNumber() {
		// Stays empty if reflection fails. When the lookup runs, an unset ro.serialno returns
		// "unknown", so callers may get either value.
		String serial = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			serial = (String) (get.invoke(c, "ro.serialno", "unknown"));
		} catch (Exception ignored) {
		}
		return serial;
	}

	/**
	 * Returns "" when the package is not found, when the manifest has no meta-data bundle, or when
	 * the key is absent.
	 */
	private static String getMetaData(Context context, String key) {
		String metavalue = "";
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle b = ai.metaData;
			if (b != null) {
				metavalue = b.getString(key, "");
			}

		} catch (PackageManager.NameNotFoundException e) {
		}
		return metavalue;
	}

	public static String getAppKey(Context context) {
		return getMetaData(context, "E189CN_APPKEY");
	}

	/**
	 * 返回 MD5(AppKey + 设备标识)，设备标识依次取 IMEI、Android ID、序列号
	 * 
	 * @return
	 */
	public static String getDeviceHash(Context context) {

		StringBuilder sb = new StringBuilder();
		String appkey = getMetaData(context, "E189CN_APPKEY");

		sb.append(appkey);// APPKEY
		// A null context leaves tm null, so deviceId stays "" at this step.
		TelephonyManager tm = (TelephonyManager) (context == null ? null
				: context.getSystemService(Context.TELEPHONY_SERVICE));
		String deviceId = "";
		try {
			deviceId = (tm != null ? tm.getDeviceId() : ""); // IMEI, MEID
		} catch (SecurityException ignored) {
		}
		if (TextUtils.isEmpty(deviceId)) {
			// Prefixing with "" turns a null Android ID into the text "null". TextUtils.isEmpty
			// does not treat that as empty, so the serial-number step below is then skipped.
			deviceId = ""
					+ Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID); // Android ID
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getSerialNumber(); // Serial Num
		}

		sb.append(deviceId);
		String s = sb.toString();
		// For example, app key "K" plus Android ID "abc" hashes "Kabc". The result is "" only when
		// both parts are empty or the digest or byte conversion throws.
		if (!TextUtils.isEmpty(s)) {
			try {
				return HexUtils.toHex(MessageDigest
						.getInstance("MD5").digest(HexUtils.toBytes(s)));
			} catch (Exception ignored) {
			}
		}
		return "";
	}

}
