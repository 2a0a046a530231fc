package cn.com.chinatelecom.account.lib.apk.net;

import android.content.Context;

import cn.com.chinatelecom.account.util.Logger2;
import cn.com.chinatelecom.account.util.SdkConfig;

import org.json.JSONObject;

/**
 * Records each SDK request's outcome and SDK events. The maker's statistics service is not
 * reached from here: records go to the SDK's debug log.
 */
public class Reporter {
	private final Context context;

	public Reporter(Context context) {
		this.context = context;
	}

	public void report(int urlCode, int type, String userId, String userName, String openId,
			String appId, String mobileName, String emailName, String msg, String result,
			String appSecret) {
		if (Logger2.isEnabled(context)) {
			android.util.Log.d(SdkConfig.logTag, "report url=" + urlCode + " type=" + type + " app=" + appId
					+ " user=" + userId + " result=" + result + " msg=" + msg);
		}
	}

	public void reportEvent(int eventCode, String appId, String appSecret, JSONObject extra) {
		if (Logger2.isEnabled(context)) {
			android.util.Log.d(SdkConfig.logTag, "event " + eventCode + " app=" + appId + " " + extra);
		}
	}
}
