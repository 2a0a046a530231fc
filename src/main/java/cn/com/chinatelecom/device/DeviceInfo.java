/*
 * Gathers device identifiers and hardware details from Android system APIs. getDeviceId tries the
 * telephony device ID, then the Android ID, then the serial property, and returns the first
 * non-empty value. getBuildInfo packs Build fields and several telephony values into one
 * JSONObject. All methods are static and keep no state between calls.
 */
package cn.com.chinatelecom.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

	/**
	 * 获取设备SERIAL
	 */
	public static String getSystemSerial() {

		String serial = "";
		try {
			// SystemProperties is not public API, so its get(key, default) method is reached by
			// reflection. It returns "unknown" when the property is unset, while any reflective
			// failure leaves the empty string.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			serial = (String) get.invoke(c, "ro.serialno", "unknown");
		} catch (Exception ignored) {
		}
		return serial;
	}
	
	
	/**
	 * 获取设备ANDROID_ID
	 */
	public static String getAndroidId(Context ctx) {
		// Concatenating with the empty string turns a null result into the text "null", so this
		// method never returns null.
		return "" + Secure.getString(ctx.getContentResolver(), Secure.ANDROID_ID);

	}
	
	/**
	 * 获取设备标识deviceId
	 */
	public static String getDeviceId(Context mContext) {
		String deviceId = "";
		TelephonyManager telephonyManager = null;
		if (mContext != null) {
			telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		}
		if (telephonyManager != null) {
			try {
				// getDeviceId throws SecurityException when the phone-state permission is missing.
				// The exception is swallowed so that the fallbacks below still run.
				deviceId = telephonyManager.getDeviceId();
			} catch (SecurityException ignored) {
			}
		}
		// Example: without the permission deviceId stays empty and the Android ID is used. The
		// serial is tried only when that value is empty as well.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getAndroidId(mContext);
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getSystemSerial();
		}
		return deviceId;
	}
	
	/**
	 * 获取设备硬件信息
	 */
	public static JSONObject getBuildInfo(Context context){
		JSONObject result = new JSONObject();
		// A null context yields null rather than an empty object, so callers must check the
		// result.
		if (context == null)
			return null;
		try {
			// org.json removes a key when put receives null, so any null Build field is left out
			// of the object instead of being stored as null.
			result.put("board", Build.BOARD);
			result.put("bootloader", Build.BOOTLOADER);
			result.put("brand", Build.BRAND);
			result.put("cpuAbi", Build.CPU_ABI);
			result.put("cpuAbi2", Build.CPU_ABI2);
			result.put("device", Build.DEVICE);
			result.put("display", Build.DISPLAY);
			result.put("fingerprint", Build.FINGERPRINT);
			result.put("hardware", Build.HARDWARE);
			result.put("host", Build.HOST);
			result.put("id", Build.ID);
			result.put("manufacturer", Build.MANUFACTURER);
			result.put("model", Build.MODEL);
			result.put("product", Build.PRODUCT);
			result.put("radio", Build.RADIO);
			result.put("serial", Build.SERIAL);
			result.put("tags", Build.TAGS);
			result.put("type", Build.TYPE);
			result.put("unknown", Build.UNKNOWN);
			result.put("user", Build.USER);

			result.put("versionCodename", Build.VERSION.CODENAME);
			result.put("versionIncremental",Build.VERSION.INCREMENTAL);
			result.put("versionRelease", Build.VERSION.RELEASE);
			result.put("versionSdk", Build.VERSION.SDK);
			// SDK_INT is stored as a string, like the other version fields.
			result.put("versionSdkInt", Build.VERSION.SDK_INT+"");
			
			// Only JSONException is caught here. A SecurityException from these telephony calls,
			// for example without the phone-state permission, goes up to the caller.
			result.put("deviceId",((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
			result.put("line1Number",((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number());
			result.put("subscriberId",((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
			result.put("networkOperatorName",((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}
}
