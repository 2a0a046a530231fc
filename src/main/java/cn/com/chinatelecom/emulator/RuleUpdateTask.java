/*
 * Fetches hardware-info rules from a remote service and caches them in encrypted preferences. run
 * builds a request from the cached rule version and the local clock shifted by a stored
 * server-time offset. It sends the request signed through SignedApiClient, then stores the new
 * offset, version, rule data and update time. On a null response or a nonzero result it sets
 * EmulatorDetector.updateAllowed to true instead.
 */
package cn.com.chinatelecom.emulator;

import android.content.Context;

import cn.com.chinatelecom.device.EncryptedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RuleUpdateTask implements Runnable {
	private final Context mContext;
	private final String mAppId;
	private final String mSecretKey;

	RuleUpdateTask(String secretKey, String appId, Context context) {
		this.mSecretKey = secretKey;
		this.mAppId = appId;
		this.mContext = context;
	}

	/**
	 * Any exception stops filling, so the map may be partial; e.g. a stored offset of 5000 ms with
	 * a local clock of 1000000 sends timeStamp 1005000.
	 */
	private Map buildRequestParams(Context context) {
		Map params = new HashMap();
		try {
			String localVersion = (String) EncryptedPreferences.load(context, this.mSecretKey, "EMULATORVERSIONKEY", "1");
			params.put("localVersion", localVersion == null ? "1" : localVersion);
			params.put("phoneSys", "Android");
			long timeDifference = (Long) EncryptedPreferences.load(context, this.mSecretKey,
					"EMULATORTIMEDIFFERENCEKEY", 0L);
			params.put("timeStamp", new StringBuilder(String.valueOf(timeDifference + System.currentTimeMillis()))
					.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
		}
		return params;
	}

	@Override
	public void run() {
		JSONObject response = new SignedApiClient(this.mAppId, this.mSecretKey).requestSigned(
				"http://open.rules-service.example/api/clientSuit/getHardwareInfoRule.do",
				buildRequestParams(this.mContext), true);
		if (response != null) {
			try {
				// The offset is server minus local time: server 1005000 against local 1000000
				// stores 5000, and a missing timeStamp stores roughly zero.
				long serverTime = response.optLong("timeStamp", System.currentTimeMillis());
				EncryptedPreferences.save(this.mContext, this.mSecretKey, "EMULATORTIMEDIFFERENCEKEY",
						new StringBuilder(String.valueOf(serverTime - System.currentTimeMillis())).toString());
				// -9999 stands in for a missing result, so only an explicit 0 counts as success.
				if (response.optInt("result", -9999) == 0) {
					String updateVersion = response.optString("updateVersion", "1");
					String data = response.optString("data", null);
					EncryptedPreferences.save(this.mContext, this.mSecretKey, "EMULATORVERSIONKEY", updateVersion);
					// Blank data keeps the previously cached rules while the stored version still
					// advances.
					if (!(data == null || data.trim().equals(""))) {
						EncryptedPreferences.save(this.mContext, this.mSecretKey, "EMULATORDATAKEY", data);
					}
					long currentTimeMillis = System.currentTimeMillis();
					EncryptedPreferences.save(this.mContext, this.mSecretKey, "EMULATORLASTUPDATETIMEKEY",
							Long.valueOf(currentTimeMillis));
				} else {
					EmulatorDetector.updateAllowed = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			EmulatorDetector.updateAllowed = true;
		}
	}
}
