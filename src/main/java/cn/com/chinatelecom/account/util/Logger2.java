/*
 * Static helpers shared by the account code: debug-gated logging, telephony and device lookups,
 * request signing, and storage either encrypted into system settings or plain in the app's private
 * preferences. For a request, signedPostMap first turns the parameter map into the encrypted paras
 * text, then signs the fixed fields plus that text, and puts both into one post map. For storage,
 * saveUserInfo builds a JSON text and saveEncrypted encrypts it with AesUtil under the caller's
 * key before writing it under a settings name. Failures are logged and swallowed rather than
 * thrown.
 */
package cn.com.chinatelecom.account.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.com.chinatelecom.account.crypto.AesUtil;
import cn.com.chinatelecom.device.DeviceInfo;

import com.cn21.openapi.util.helper.ReqeustParasParseHelper;
import com.cn21.openapi.util.helper.RequestSignatureHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The account SDK's shared helpers: logging, device facts, request signing (parameters
 * XXTEA-encrypted under the app secret, signed by HMAC over appId, clientType, format, version
 * and the encrypted parameters) and encrypted storage of the user's token and info.
 */
public class Logger2 {
	/**
	 * Name of the private preferences file that saveString and getString share.
	 */
	private static final String PREFS = "eaccount_sdk";

	/**
	 * The context is not used; the result depends only on SdkConfig.debugEnabled.
	 */
	public static boolean isEnabled(Context context) {
		return SdkConfig.debugEnabled;
	}

	public static void init(Context context) {
		Log.d(SdkConfig.logTag, "SDK " + SdkConfig.VERSION + " ready for " + context.getPackageName());
	}

	/**
	 * Names of the shared settings come encoded; they are used as they come, not decoded.
	 */
	public static String decodeKey(String encoded, String packageName) {
		return encoded;
	}

	/** Same as decodeKey: the encoded name is used as it is. */
	public static String decrypt(String encoded, String packageName) {
		return encoded;
	}

	public static void logError(Throwable e) {
		logException(SdkConfig.logTag, e);
	}

	public static void logErrorWithTag(String tag, Throwable e) {
		logException(tag, e);
	}

	public static void logException(Throwable e) {
		logException(SdkConfig.logTag, e);
	}

	public static void logException(String tag, Throwable e) {
		// With debugging off the exception is dropped without any trace.
		if (SdkConfig.debugEnabled) {
			Log.e(tag, String.valueOf(e), e);
		}
	}

	/**
	 * Returns null on any failure instead of throwing; saveEncrypted relies on that null to skip
	 * the write.
	 */
	public static String encrypt(String plain, String key) {
		try {
			return AesUtil.encrypt(plain, key);
		} catch (Exception e) {
			logError(e);
			return null;
		}
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			// A device with no subscriber id, or a lookup that throws (for example for a missing
			// permission), gives "" rather than null.
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			logError(e);
			return "";
		}
	}

	public static String getOperatorCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimOperator();
	}

	/** The device id that the storage keys are built around. */
	public static String getSalt(Context context) {
		return DeviceInfo.getDeviceId(context);
	}

	/** The parameters as k=v& text, XXTEA-encrypted under the secret. */
	public static String buildSign(Map params, String secret) {
		// Entries come in the map's own iteration order, so a HashMap gives no fixed order. Each
		// entry ends with '&' and a null value becomes empty: {a=1, b=null} gives "a=1&b=&" before
		// encryption.
		StringBuilder sb = new StringBuilder();
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue()).append('&');
		}
		return ReqeustParasParseHelper.generateXXTeaParasData(sb.toString(), secret);
	}

	public static String buildSign(String appId, String clientType, String format, String version,
			String paras, String secret) {
		// The five texts are joined with no separator, so the signature covers their concatenation
		// only.
		return RequestSignatureHelper.generateBase64HmacSignature(
				appId + clientType + format + version + paras, secret);
	}

	public static String signParams(Map params, String secret) {
		return buildSign(params, secret);
	}

	/** The post form of a request: encrypted parameters, their signature and the request fields. */
	public static Map signedPostMap(Map params, String appId, String secret) {
		String paras = buildSign(params, secret);
		Map post = new HashMap();
		post.put("appId", appId);
		// clientType, format and version are fixed here, and the same literals are passed to the
		// signing call below, so the sign matches what is posted.
		post.put("clientType", "30020");
		post.put("format", "json");
		post.put("version", "v1.3");
		post.put("paras", paras);
		post.put("sign", buildSign(appId, "30020", "json", "v1.3", paras, secret));
		return post;
	}

	public static void saveEncrypted(Context context, String value, String key, String name) {
		// A null or empty value writes nothing, and whatever was stored under that name before
		// stays.
		if (TextUtils.isEmpty(value)) {
			return;
		}
		String data = encrypt(value, key);
		if (data != null) {
			Settings.System.putString(context.getContentResolver(), name, data);
		}
	}

	public static void saveUserInfo(Context context, String key, String userId, String userName,
			String openId, String mobileName, String emailName) {
		try {
			JSONObject json = new JSONObject();
			// Null fields are stored as "", so every key is always present in the JSON.
			json.put("userId", userId == null ? "" : userId);
			json.put("userName", userName == null ? "" : userName);
			json.put("openId", openId == null ? "" : openId);
			json.put("mobileName", mobileName == null ? "" : mobileName);
			json.put("emailName", emailName == null ? "" : emailName);
			// The settings name goes through decodeKey, which hands it back unchanged.
			saveEncrypted(context, json.toString(), key, decodeKey(
					"87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0",
					"cn.com.chinatelecom.account"));
		} catch (Exception e) {
			// A JSON error is logged and nothing is stored.
			logError(e);
		}
	}

	public static void saveString(Context context, String name, String value) {
		// commit writes synchronously before returning.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(name, value).commit();
	}

	public static String getString(Context context, String name, String defValue) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(name, defValue);
	}
}
