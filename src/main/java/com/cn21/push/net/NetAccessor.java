/*
 * Builds and sends the signed requests of the push client API: device registration, MQTT server
 * lookup, public-account lookup and search, subscribe and unsubscribe, subscription list and read
 * reports. Each request method fills an inner map and logs it. It turns the map into a string p
 * with SignUtils.signParams and the app secret. It then posts appId, the URL-encoded p and a sign
 * value to its own path under ApiClient.getBaseUrl(). Registration and server lookup parse the
 * reply with RegisterParser and, on errorCode 0, store the raw reply encrypted through
 * saveRegisterInfo; the other methods hand back the raw reply string. Exceptions inside each
 * request's try block are printed and swallowed, so callers see null, or whatever was parsed
 * before the failure, instead of an error.
 */
package com.cn21.push.net;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.push.entity.ResRegister;
import com.cn21.push.util.CryptoUtils;
import com.cn21.push.util.DeviceUtils;
import com.cn21.push.util.Logger2;
import com.cn21.push.util.PreferenceHelper;
import com.cn21.push.util.SignUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetAccessor {
	private final static String TAG = NetAccessor.class.getSimpleName();

	/**
	 * Registers the device with its identifiers, model, OS and app versions, network type and a
	 * timestamp, and returns the parsed reply. A returned object may still carry a non-zero
	 * errorCode, so callers must check it. Holding the class lock stops this from overlapping with
	 * another registration or with getDeviceIdFromNetwork.
	 */
	public static synchronized ResRegister registerDevice(Context ctx,
			long appId, String appSecret) {
		Logger2.info(TAG, "NetAccessor register()  , appId : " + appId);

		ResRegister mqttInfo = null;

		try {

			Map<String, String> params = new HashMap<String, String>();
			params.put("appId", appId + "");
			// The IMSI is kept in a local because saveDeviceId below stores the new device id
			// against it.
			String imsi = DeviceUtils.getImsi(ctx);
			params.put("imsi", imsi);
			params.put("imei", DeviceUtils.getImei(ctx));
			params.put("model", DeviceUtils.getDeviceModel());
			params.put("sn", DeviceUtils.getUniqueId(ctx));
			params.put("os", DeviceUtils.getOsVersion());
			params.put("appVersion", DeviceUtils.getAppVersion(ctx));
			params.put("net", DeviceUtils.getNetworkType(ctx));
			params.put("timestamp", System.currentTimeMillis() + "");

			logParams(params);

			Map<String, String> paramNameValues = new HashMap<String, String>();
			paramNameValues.put("appId", appId + "");
			// The server receives only appId, p and sign, so every field other than appId travels
			// inside the string that signParams builds from this map with the secret.
			String p = SignUtils.signParams(params, appSecret);
			// p is URL-encoded as UTF-8 for posting, while sign on the next line is derived from
			// the unencoded p, so both must come from the same p value.
			paramNameValues.put("p", URLEncoder.encode(p, "UTF-8"));
			paramNameValues.put("sign", SignUtils.md5Concat(p, appSecret));

			String urlStr = ApiClient.getBaseUrl() + "register.do";

			// request is synchronized on ApiClient, so this call waits for any other request in
			// progress.
			String resultStr = ApiClient.request(urlStr, paramNameValues);

			// A null or empty reply leaves mqttInfo null, and a reply RegisterParser cannot read
			// also gives null.
			if (!TextUtils.isEmpty(resultStr)) {

				mqttInfo = RegisterParser.parseRegister(resultStr);
				// Only a reply with errorCode 0 is persisted, and saveDeviceId is called only when
				// the server actually returned a non-empty deviceId.
				if (mqttInfo != null && mqttInfo.errorCode == 0) {
					if (!TextUtils.isEmpty(mqttInfo.deviceId)) {
						DeviceUtils.saveDeviceId(ctx, imsi, mqttInfo.deviceId);
					}

					// save MQTT info
					saveRegisterInfo(ctx, resultStr);
				}
			}
		} catch (Exception e) {
			// A failure in the save steps is also caught here, in which case the already parsed
			// mqttInfo is still returned.
			e.printStackTrace();
		}

		return mqttInfo;
	}

	/**
	 * Requests MQTT connection info for an already registered device, listing the publisher ids
	 * from pubSet; its signed fields are appId, pubId, deviceId and net, with no timestamp.
	 */
	public static ResRegister getMqttInfo(Context ctx, long appId,
			String deviceId, String appSecret, Set pubSet) {
		String pubIdStr = "";

		// The elements are cast to String before the try block, so a non-String element throws
		// ClassCastException to the caller. A null or empty set sends pubId as an empty string.
		// Example: a set holding "11" and "12" builds "11,12," in the set's iteration order, and
		// the substring drops the last comma to give "11,12".
		if (pubSet != null && pubSet.size() > 0) {
			StringBuffer sb = new StringBuffer();
			Iterator it = pubSet.iterator();

			while (it.hasNext()) {
				sb.append((String) it.next());
				sb.append(",");
			}

			pubIdStr = sb.toString();
			pubIdStr = pubIdStr.substring(0, pubIdStr.length() - 1);
		}

		Logger2.info(TAG, "NetAccessor getMqttInfo()  , appId : " + appId
				+ " , deviceId : " + deviceId
				+ " ,  pubIdStr : " + pubIdStr);

		ResRegister mqttInfo = null;

		try {

			Map<String, String> params = new HashMap<String, String>();
			params.put("appId", appId + "");
			params.put("pubId", pubIdStr);
			params.put("deviceId", deviceId);
			params.put("net", DeviceUtils.getNetworkType(ctx));

			logParams(params);

			Map<String, String> paramNameValues = new HashMap<String, String>();
			paramNameValues.put("appId", appId + "");
			String p = SignUtils.signParams(params, appSecret);
			paramNameValues.put("p", URLEncoder.encode(p, "UTF-8"));
			paramNameValues.put("sign", SignUtils.md5Concat(p, appSecret));

			String urlStr = ApiClient.getBaseUrl() + "getServer.do";

			String resultStr = ApiClient.request(urlStr, paramNameValues);
			// save MQTT info
			if (!TextUtils.isEmpty(resultStr)) {

				// Same parse-and-persist rule as registerDevice, except that no device id is saved
				// from this reply.
				mqttInfo = RegisterParser.parseRegister(resultStr);
				if (mqttInfo != null && mqttInfo.errorCode == 0) {
					saveRegisterInfo(ctx, resultStr);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mqttInfo;
	}

	/**
	 * Returns the raw reply for one public account id, or null when building or sending the
	 * request throws.
	 */
	public static String getPubAccount(Context ctx, long appId, long pubId,
			String appSecret) {
		Logger2.info(TAG, "NetAccessor getPubAccount()  , appId : " + appId
				+ " , pubId : " + pubId);

		String resultStr = null;

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("appId", appId + "");
			params.put("pubId", pubId + "");
			params.put("timestamp", System.currentTimeMillis() + "");

			logParams(params);

			Map<String, String> paramNameValues = new HashMap<String, String>();
			paramNameValues.put("appId", appId + "");
			String p = SignUtils.signParams(params, appSecret);
			paramNameValues.put("p", URLEncoder.encode(p, "UTF-8"));
			paramNameValues.put("sign", SignUtils.md5Concat(p, appSecret));

			String urlStr = ApiClient.getBaseUrl() + "getPubAccount.do";

			resultStr = ApiClient.request(urlStr, paramNameValues);
		} catch (Exception e) {
			e.printStackTrace();

		}

		return resultStr;
	}

	/**
	 * 退订
	 */
	public static String unsubscribePub(Context ctx, long appId,
			String deviceId, long pubId, int event, List tagsList,
			String appSecret) {
		Logger2.info(TAG, "NetAccessor unSubscribePub()  , appId : " + appId
				+ " , deviceId : " + deviceId
				+ " , pubId : " + pubId);

		String tagsStr = "";
		// Tags are joined with commas, e.g. ["a","b"] gives "a,b". This runs before the try block,
		// so a non-String element makes the implicit cast throw to the caller.
		if (tagsList != null && tagsList.size() > 0) {
			Iterator<String> it = tagsList.iterator();
			while (it.hasNext()) {
				tagsStr += it.next() + ",";
			}
			// Trims the final comma; with no tags the field is sent as an empty string, whereas
			// subscribePub omits it.
			tagsStr = tagsStr.substring(0, tagsStr.length() - 1);
		}

		String resultStr = null;

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("appId", appId + "");
			params.put("deviceId", deviceId);
			params.put("pubId", pubId + "");
			// event is passed through as its decimal string inside the signed fields.
			params.put("event", event + "");
			params.put("tags", tagsStr);
			params.put("timestamp", System.currentTimeMillis() + "");
			logParams(params);

			Map<String, String> paramNameValues = new HashMap<String, String>();
			paramNameValues.put("appId", appId + "");
			String p = SignUtils.signParams(params, appSecret);
			paramNameValues.put("p", URLEncoder.encode(p, "UTF-8"));
			paramNameValues.put("sign", SignUtils.md5Concat(p, appSecret));

			String urlStr = ApiClient.getBaseUrl() + "unSubscribe.do";

			resultStr = ApiClient.request(urlStr, paramNameValues);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultStr;
	}

	/**
	 * 订阅
	 * 
	 * @param tagsList
	 *            : 可能是 null
	 */
	public static String subscribePub(Context ctx, long appId,
			String deviceId, long pubId, List tagsList, String appSecret) {
		Logger2.info(TAG, "NetAccessor subscribePub()  , appId : " + appId
				+ " , deviceId : " + deviceId
				+ " , pubId : " + pubId);

		String tagsStr = "";
		// Example: ["news","sports"] builds "news,sports," and the substring below trims it to
		// "news,sports".
		if (tagsList != null && tagsList.size() > 0) {
			Iterator<String> it = tagsList.iterator();
			while (it.hasNext()) {
				tagsStr += it.next() + ",";
			}
			tagsStr = tagsStr.substring(0, tagsStr.length() - 1);
		}

		String resultStr = null;

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("appId", appId + "");
			params.put("deviceId", deviceId);
			params.put("pubId", pubId + "");
			// The tags key is added only when at least one tag was given, so a null or empty list
			// changes which keys signParams sees.
			if (tagsStr.length() > 0) {
				params.put("tags", tagsStr);
			}

			params.put("timestamp", System.currentTimeMillis() + "");
			logParams(params);

			Map<String, String> paramNameValues = new HashMap<String, String>();
			paramNameValues.put("appId", appId + "");
			String p = SignUtils.signParams(params, appSecret);
			paramNameValues.put("p", URLEncoder.encode(p, "UTF-8"));
			paramNameValues.put("sign", SignUtils.md5Concat(p, appSecret));

			String urlStr = ApiClient.getBaseUrl() + "subscribe.do";

			resultStr = ApiClient.request(urlStr, paramNameValues);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultStr;
	}

	/**
	 * Returns the raw reply listing the device's subscriptions, or null if the request throws.
	 */
	public static String getSubscribeList(Context ctx, long appId,
			String deviceId, String appSecret) {
		Logger2.info(TAG, "NetAccessor getSubscribeList()  , appId : " + appId
				+ " , deviceId : " + deviceId);

		String resultStr = null;

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("appId", appId + "");
			params.put("deviceId", deviceId);
			params.put("timestamp", System.currentTimeMillis() + "");

			logParams(params);

			Map<String, String> paramNameValues = new HashMap<String, String>();
			paramNameValues.put("appId", appId + "");
			String p = SignUtils.signParams(params, appSecret);
			paramNameValues.put("p", URLEncoder.encode(p, "UTF-8"));
			paramNameValues.put("sign", SignUtils.md5Concat(p, appSecret));

			String urlStr = ApiClient.getBaseUrl() + "getSubscribeList.do";

			resultStr = ApiClient.request(urlStr, paramNameValues);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultStr;
	}

	/**
	 * 阅读上报
	 */
	public static String markReadMsg(Context ctx, long appId, String msgId,
			String deviceId, String appSecret) {
		Logger2.info(TAG, "NetAccessor markReadMsg()  , appId : " + appId
				+ " , msgId : " + msgId
				+ " , deviceId : " + deviceId);

		String resultStr = null;

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("appId", appId + "");
			params.put("deviceId", deviceId);
			params.put("msgId", msgId);
			params.put("timestamp", System.currentTimeMillis() + "");

			logParams(params);

			Map<String, String> paramNameValues = new HashMap<String, String>();
			paramNameValues.put("appId", appId + "");
			String p = SignUtils.signParams(params, appSecret);
			paramNameValues.put("p", URLEncoder.encode(p, "UTF-8"));
			paramNameValues.put("sign", SignUtils.md5Concat(p, appSecret));

			String urlStr = ApiClient.getBaseUrl() + "markReadMsg.do";

			// The reply is returned unparsed, and null means the request threw.
			resultStr = ApiClient.request(urlStr, paramNameValues);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultStr;
	}

	/** save MQTT-INFO in preference **/
	public static void saveRegisterInfo(Context ctx, String resultStr) {
		// Stores the full reply JSON encrypted under KEY_MQTT_INFO_JSON, together with the current
		// time in milliseconds under KEY_REGISTER_INFO_TIME. Both registerDevice and getMqttInfo
		// call this only after a reply with errorCode 0, and any failure here is printed and
		// ignored.
		try {
			PreferenceHelper mPref = new PreferenceHelper(ctx,
					"cn21_push_prefernce_multi_process");
			mPref.putString("KEY_MQTT_INFO_JSON", CryptoUtils.encrypt(
					resultStr, "DECRYPT_KEY_REGISTER_INFO_JSON"));
			mPref.putLong("KEY_REGISTER_INFO_TIME",
					System.currentTimeMillis());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** LOG */

	private static void logParams(Map<String, String> paramsMap) {
		// Builds key=value& pairs for the debug log in the map's iteration order, leaving a
		// trailing &. The imsi and imei values themselves are never written; the word obtained
		// stands in their place.
		StringBuffer sb = new StringBuffer();
		Iterator<String> it = paramsMap.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			sb.append(key + "=" + ("imsi".equals(key) || "imei".equals(key) ? "obtained" : paramsMap.get(key)));
			sb.append("&");
		}

		Logger2.debug(TAG, sb.toString());
	}

	/**
	 * 返回本地保存的deviceId，没有时向服务器注册获取
	 */
	public static synchronized String getDeviceIdFromNetwork(Context ctx,
			long appId, String appSecret) {
		// A non-empty stored device id is returned without any network call.
		String deviceId = DeviceUtils.getDeviceId(ctx);

		Logger2.info(TAG, "NetAccessor getDeviceIdFromNetwork()  , appId : "
				+ appId + ", deviceId : "
				+ deviceId);

		// The class lock is held across this check and the registration, so concurrent callers
		// take turns, and registerDevice re-enters the same lock.
		if (TextUtils.isEmpty(deviceId)) {
			ResRegister mqttInfo = NetAccessor
					.registerDevice(ctx, appId, appSecret);

			// If registration returns null, a non-zero errorCode or an empty deviceId, the value
			// first read from DeviceUtils.getDeviceId, null or empty, is returned unchanged.
			if (mqttInfo != null) {
				if (mqttInfo.errorCode == 0) {
					// 登记成功
					if (!TextUtils.isEmpty(mqttInfo.deviceId)) {
						deviceId = mqttInfo.deviceId;
					}
				}
			}
		}

		return deviceId;
	}

	/**
	 * Returns the raw search reply for a keyword. The keyword goes into the signed fields as given
	 * and is URL-encoded only as part of p.
	 */
	public static String searchPubAccount(Context ctx, long appId,
			String keyword, String appSecret) {
		Logger2.info(TAG, "NetAccessor searchPubAccount()  , appId : "
				+ appId + " , keyword : "
				+ keyword);

		String resultStr = null;

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("appId", appId + "");
			params.put("keyword", keyword);
			params.put("timestamp", System.currentTimeMillis() + "");

			logParams(params);

			Map<String, String> paramNameValues = new HashMap<String, String>();
			paramNameValues.put("appId", appId + "");
			String p = SignUtils.signParams(params, appSecret);
			paramNameValues.put("p", URLEncoder.encode(p, "UTF-8"));
			paramNameValues.put("sign", SignUtils.md5Concat(p, appSecret));

			String urlStr = ApiClient.getBaseUrl() + "searchPubAccount.do";

			resultStr = ApiClient.request(urlStr, paramNameValues);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultStr;
	}

}
