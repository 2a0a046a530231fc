/*
 * Logs each non-empty payload from the bound push service and forwards it to
 * PushManager.handleMessage, using the context stored by PushManager.init; null or empty responses
 * are ignored.
 */
package com.cyrovio.cloudcontacts.push;

import android.text.TextUtils;

import com.cn21.push.inter.PushListener;
import com.cyrovio.cloudcontacts.util.DebugLog;

final class PushResponseListener implements PushListener {
	@Override
	public void onPushResponse(final long pubId, final String response) {
		if (!TextUtils.isEmpty(response)) {
			DebugLog.info("info", "pubId:" + pubId);
			DebugLog.info("info", "data:" + response);
			PushManager.handleMessage(PushManager.context, response);
		}
	}
}
