/*
 * Handles the push service's reply to a subscription request by saving its openId under
 * key_push_client_id, the key read by subscribeAccount and ReportRunnable.
 */
package com.cyrovio.cloudcontacts.push;

import android.text.TextUtils;

import com.cn21.push.inter.ResponeListener;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.SettingManager;

import org.json.JSONException;
import org.json.JSONObject;

final class SubscribeListener implements ResponeListener {
	final SettingManager prefs;

	SubscribeListener(final SettingManager _prefs) {
		prefs = _prefs;
	}

	@Override
	public void onCallBack(final String response) {
		if (!TextUtils.isEmpty(response)) {
			DebugLog.info("info", "关注公众号的response：" + response);
			try {
				final JSONObject jsonObject = new JSONObject(response);
				// optString gives an empty string when openId is absent, so an empty id is saved
				// and subscribeAccount subscribes again on its next call. A response that is not
				// JSON is only printed and nothing is saved.
				final String openId = jsonObject.optString("openId");
				prefs.saveStringParam("key_push_client_id", openId);
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
