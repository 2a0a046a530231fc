/*
 * Main-thread handler for the call log detail screen: what 0 pushes the loaded items into the
 * adapter, 2 reloads the call logs and the contact info, 3 refreshes only the contact info, and
 * other codes are ignored.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;

import com.cyrovio.cloudcontacts.util.DebugLog;

class CallLogHandler extends Handler {
	
	final CallLogDetailActivity activity;
	
	CallLogHandler(CallLogDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0: {
			// CallLogLoadTask sends 0 once it has stored its list in items.
			activity.adapter.setContacts(activity.items);
			break;
		}
		case 2: {
			DebugLog.info("info", "重新加载通话记录数据");
			activity.startLoadTask();
			activity.refreshContactInfo();
			break;
		}
		case 3: {
			DebugLog.info("info", "重新加载通话记录的名字");
			activity.refreshContactInfo();
			break;
		}
		default:
			break;
		}
	}
}
