/*
 * Sends message code 555 to a regular backup and code 556 to a first backup on the owning service.
 * Any other code is ignored.
 */
package com.cyrovio.cloudcontacts.service;

import android.os.Handler;
import android.os.Message;

class AutoSyncHandler extends Handler{
	
	AutoSyncHandler(AutoSyncContactService service){
		this.service = service;
	}
	
	private final AutoSyncContactService service;

	public void handleMessage(Message msg) {
				
		switch (msg.what) {
		case 555:
			service.startBackup();
			break;
		case 556:
			service.startFirstBackup();
			break;
		default:
			break;
		}
	}
}
