/*
 * Static helpers that read device facts from the Android system and keep registration data in
 * shared preferences. App id, app secret and register type live in the default private file. The
 * IMSI, device ids, registered flag and fallback UUID live in a multi-process file shared across
 * processes. Secrets and device ids are written encrypted through CryptoUtils and decrypted on
 * read. Device ids are keyed by the current SIM's IMSI, so after a SIM change a stored id is not
 * found until one is saved under the new IMSI.
 */
package com.cn21.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * @类名称：DeviceUtils
 */
public class DeviceUtils {
	private static final String TAG = DeviceUtils.class.getSimpleName();

    /**
     * @方法描述：获取注册类型
     */
    public static int getRegisterType(Context context) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
        // Reads from the default private file and returns 0 when no type has been stored.
        return preferenceHelper.getInt("21cn_RegisterType", 0);
    }
    
	/**
	 * @方法描述：获取机型信息
	 */
	public static String getDeviceModel(){
		return Build.MODEL;
	}

	/**
	 * @方法描述：获取当前应用的版本信息
	 */
	public static String getAppVersion(Context context) {
		PackageManager pm = context.getPackageManager();
		// Starts as empty so that a failed package lookup returns "" rather than null.
		String versionName = "";
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * @方法描述：获取手机系统版本
	 */
	public static String getOsVersion(){
		// No separator is added; for example, release 9 gives "android9".
		return "android" + Build.VERSION.RELEASE;
	}
	
    /**
     * @方法描述：保存应用id
     */
    public static void saveAppId(Context context, long appId) {
    	// This line goes straight to Log, so it prints whatever the Logger2 switches are set to.
    	Log.d("test", "saveAppId ----->");
        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
        preferenceHelper.putLong("21cn_appId", appId);
    }

    /**
     * @方法描述：得到应用id
     */
    public static long getAppId(Context context) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
        // Returns 0 when no app id has been saved.
        return preferenceHelper.getLong("21cn_appId", 0L);
    }
    
    /**
     * @方法描述：保存应用安全秘钥
     */
    public static void saveAppSecret(Context context, String appSecret) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
        // Writing null through SharedPreferences removes the key, so getAppSecret then returns
        // null.
        if (appSecret == null) {
            preferenceHelper.putString("21cn_appSecret", null);
        } else {
            try {
                String encryptAppSecret = CryptoUtils
                        .encrypt(appSecret, "app_secret_key_placeholder");
                // If encryption throws, the exception is only printed and the previously stored
                // secret stays in place.
                preferenceHelper.putString("21cn_appSecret", encryptAppSecret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @方法描述：得到应用安全秘钥
     */
    public static String getAppSecret(Context context) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
        String appSecret = null;
        String savedSecret = preferenceHelper.getString("21cn_appSecret", null);
        // A missing or empty stored value, or a failed decryption, yields null.
        if (!TextUtils.isEmpty(savedSecret)) {
            try {
                appSecret = CryptoUtils.decrypt(savedSecret, "app_secret_key_placeholder");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appSecret;
    }
    
    /**
     * @方法描述：获取设备IMEI
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns whatever TelephonyManager reports, with no null or format check, unlike getImsi.
        return tm.getDeviceId();
    }
    
    /**
     * @方法描述：保存SIM卡的IMSI
     */
    public static boolean updateImsi(Context context) {
        String imsi = getImsi(context);
        PreferenceHelper helper = new PreferenceHelper(context,
                "cn21_push_prefernce_multi_process");
        // The saved value defaults to "", the same value getImsi returns without a SIM, so a first
        // call with no SIM reports no change and writes nothing.
        String saved = helper.getString("21cn_push_imsi", "");
        boolean changed = false;
        // A different IMSI, for example after a SIM swap, is written and reported as true; the
        // next call with the same SIM returns false.
        if (!imsi.equals(saved)) {
            helper.putString("21cn_push_imsi", imsi);
            changed = true;
        }
        return changed;
    }

    /**
     * @方法描述：读取SIM卡的IMSI
     */
    public static String getImsi(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        // Null or non-digit subscriber ids become "", so callers and preference keys always get a
        // non-null string.
        if (imsi == null || !isNumeric(imsi)) {
            imsi = "";
        }
        return imsi;
    }

    public static boolean isNumeric(String value) {
        // Because the pattern uses *, the empty string counts as numeric. The Pattern is compiled
        // again on each call, and a null value throws NullPointerException from matcher.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(value).matches();
    }

    /**
     * @方法描述：保存云端为设备分配的deviceId到Preference
     */
    public static synchronized void saveDeviceId(Context context, String imsi, String deviceId) {
        // The key embeds the IMSI, so each SIM gets its own slot, and an empty IMSI gives the key
        // "push_deviceid_". Writes are serialized on the DeviceUtils class lock; getDeviceId is
        // not synchronized.
        String shared_key = "push_deviceid_" + imsi;
        Logger2.debug(TAG, "saveDeviceId() ----> deviceId : " + deviceId);
        PreferenceHelper preferenceHelper = new PreferenceHelper(context,
                "cn21_push_prefernce_multi_process");
        // null clears this IMSI's slot; an encryption failure leaves the old entry untouched.
        if (deviceId == null) {
            preferenceHelper.putString(shared_key, null);
        } else {
            try {
                String encryptDeviceId = CryptoUtils
                        .encrypt(deviceId, "device_id_key_placeholder");
                Log.d(TAG, "encryptDeviceId ----->" + encryptDeviceId);
                preferenceHelper.putString(shared_key, encryptDeviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @方法描述：获取云端为设备分配的id标识
     */
    public static String getDeviceId(Context context) {
        // Must build the key the same way as saveDeviceId, so it only finds the id saved under
        // the current SIM's IMSI.
        String shared_key = "push_deviceid_" + getImsi(context);
        Log.d(TAG, "getDeviceId > shared_key ----->obtained");
        PreferenceHelper preferenceHelper = new PreferenceHelper(context,
                "cn21_push_prefernce_multi_process");
        String deviceId = null;
        String savedDeviceId = preferenceHelper.getString(shared_key, null);
        // No stored value or a failed decryption returns null.
        if (!TextUtils.isEmpty(savedDeviceId)) {
            try {
                deviceId = CryptoUtils.decrypt(savedDeviceId, "device_id_key_placeholder");
                Logger2.debug("test", "getDeviceId() -----> " + deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }
    
    /**
     * @方法描述：保存注册状态
     */
    public static void saveRegisteredState(Context context, boolean isRegisted) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(context,
                "cn21_push_prefernce_multi_process");
        preferenceHelper.putBoolean("21cn_is_Registed", isRegisted);
    }
    
    /**
     * @方法描述：获取注册状态
     */
    public static boolean isRegistered(Context context) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(context,
                "cn21_push_prefernce_multi_process");
        // Defaults to true when the flag was never saved, so an unset state reads as registered.
        return preferenceHelper.getBoolean("21cn_is_Registed", true);
    }    

	/**
	 * 
	 * 获取网络类型
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Kept as "UNKNOWN" when there is no active or connecting network.
		String type = "UNKNOWN";
		if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
			// Wi-Fi maps to "wifi", and mobile is split by subtype into "2G", "3G" or "4G". Any
			// other subtype keeps "UNKNOWN" because the inner switch has no default. For example,
			// mobile with NETWORK_TYPE_LTE gives "4G", while an Ethernet connection hits the outer
			// default and gives "UNKNOWN".
			switch (activeNetInfo.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				type = "wifi";
				break;
			case ConnectivityManager.TYPE_MOBILE:
				switch (activeNetInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS: // 网络类型为GPRS
				case TelephonyManager.NETWORK_TYPE_EDGE: // 网络类型为EDGE
				case TelephonyManager.NETWORK_TYPE_CDMA: // 网络类型为CDMA
				case TelephonyManager.NETWORK_TYPE_1xRTT: // 网络类型为CDMA2000 1xRTT
				case TelephonyManager.NETWORK_TYPE_IDEN: // 网络类型为IDEN
					type = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS: // 网络类型为UMTS
				case TelephonyManager.NETWORK_TYPE_EVDO_0:// 网络类型为EVDO_0
				case TelephonyManager.NETWORK_TYPE_EVDO_A: // 网络类型为EVDO_A
				case TelephonyManager.NETWORK_TYPE_HSDPA:// 网络类型为HSDPA
				case TelephonyManager.NETWORK_TYPE_HSPA: // 网络类型为HSPA
				case TelephonyManager.NETWORK_TYPE_HSUPA: // 网络类型为HSUPA
				case TelephonyManager.NETWORK_TYPE_EVDO_B: // 网络类型为EVDO_B
				case TelephonyManager.NETWORK_TYPE_EHRPD: // 网络类型为EHRPD
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					type = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					type = "4G";
				}
				break;
			default:
				type = "UNKNOWN";
				break;
			}
		}
		return type;
	}
    
    public static String getUniqueId(Context context) {
        // Returns a UUID string derived from ANDROID_ID, or a random UUID saved once when
        // ANDROID_ID is unusable. It returns null only when an exception is caught.
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // 该值为部分设备上返回的无效android_id，此时改用本地保存的随机UUID
            if ((androidId == null)
                    || ("9774d56d682e549c".equals(androidId))) {
                PreferenceHelper helper = new PreferenceHelper(context,
                        "cn21_push_prefernce_multi_process");
                // Reusing the stored UUID keeps the id stable across calls; a new one is created
                // and saved only the first time this fallback is taken.
                androidId = helper.getString("randomUUID", null);
                if (androidId == null) {
                    androidId = UUID.randomUUID().toString();
                    helper.putString("randomUUID", androidId);
                }
            } else {
                // A name-based UUID of the UTF-8 bytes, so the same ANDROID_ID always maps to the
                // same UUID.
                androidId = UUID.nameUUIDFromBytes(androidId
                        .getBytes("utf8")).toString();
            }
            return androidId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
