package com.cyrovio.cloudcontacts.ui;

import android.os.Message;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

/**
 * Runs on the flock screen's background looper: waits for the network (at most 5 tries, a second
 * apart) and posts the unread personal message count as 702.
 */
class FlockUnreadPollRunnable implements Runnable {

	final FlockListActivity activity;

	FlockUnreadPollRunnable(FlockListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// Without a token no request is made.
			if (!TextUtils.isEmpty(ContactsUtils.getToken(activity))) {
				int i = 0;
				// At most 5 checks are made, sleeping a second after each miss, so polling gives
				// up after about 5 s. Once the network is available, one request is sent and
				// polling stops.
				while (i < 5) {
					if (HttpUtil.isNetworkAvailable(activity)) {
						Response response = FlockApi.getFlockPersonMessageNum(activity.account, 0, 1, "",
								ContactsUtils.getToken(activity));
						// Unlike FlockUnreadCountTask, a null response is posted too and resets
						// the count to 0.
						Message msg = activity.uiHandler.obtainMessage(702, response);
						activity.uiHandler.sendMessage(msg);
						break;
					}
					i++;
					Thread.sleep(1000);
				}
			}
		} catch (Exception ex) {
			// An interrupted sleep also ends polling.
			ex.printStackTrace();
		}
	}
}
