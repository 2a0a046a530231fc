package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;

import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.flock2.Response;

import java.util.List;

/**
 * Runs on the UI thread: 701 shows the loaded flocks, 702 keeps the unread personal message count
 * and shows the top bar's update dot while it is above zero.
 */
class FlockListHandler extends Handler {

	final FlockListActivity activity;

	FlockListHandler(FlockListActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 701) {
			activity.showFlocks((List<FlockInfo>) msg.obj);
		} else if (msg.what == 702) {
			Response response = (Response) msg.obj;
			// The unread count is read from the response's server time field and narrowed to int.
			// A null response resets it to 0.
			activity.unreadFlag = response == null ? 0 : (int) response.getServerTime();
			// The dot shows only while the count is above zero.
			activity.getTopBar().showUpdatePoint(activity.unreadFlag > 0);
		}
	}
}
