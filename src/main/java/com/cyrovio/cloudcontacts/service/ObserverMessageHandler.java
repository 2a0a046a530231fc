/*
 * Runs on the looper that ObserverLooperTask prepares and maps codes 0 to 3 to the observer
 * service's call-log, contact, group and auto-sync methods. Any other code is ignored.
 */
package com.cyrovio.cloudcontacts.service;

import android.os.Handler;
import android.os.Message;

class ObserverMessageHandler extends Handler {

	ObserverMessageHandler(ObserverLooperTask looperTask) {
		this.owner = looperTask;
	}

	private final ObserverLooperTask owner; 
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			//通话记录的同步
			owner.service.updateCallLog();
			break;
		case 1:
			//联系人的同步
			owner.service.updateContact();
			break;
		case 2:
			//群组的同步
			owner.service.updateGroup();
			break;
		case 3:
			owner.service.autoSyncContact();
			break;
		default:
			break;
		}

	}

}
