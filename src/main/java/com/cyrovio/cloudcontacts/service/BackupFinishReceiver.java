/*
 * Turns two finish broadcasts into status messages on the service's handlers, and stores the time
 * of each success in preferences. The action decides which handler receives the message, and the
 * "result" extra decides the message code.
 */
package com.cyrovio.cloudcontacts.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.DebugLog;

class BackupFinishReceiver extends BroadcastReceiver{
	
	BackupFinishReceiver(AutoSyncContactService service){
		this.service = service;
	}
	
	private final AutoSyncContactService service;

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.debug(AutoSyncContactService.TAG, "action : " + intent.getAction());
		if (intent.getAction().equals("BACKUP_ACTION_FINISH")) {
			String result = intent.getExtras().getString("result");
			// "0" sends code 69640 with the detail text, 0 and 100 to checkupHandler and stamps
			// contact_sync_time_key. "1" sends 10003 with no stamp. Any other value does nothing.
			if ("0".equals(result)) {
				String deatilMsg = context.getResources().getString(R.string.StatusResult5);
				service.sendMessage(
						service.checkupHandler,
						69640, deatilMsg, 0, 100);
				service.prefs.saveLongParam("contact_sync_time_key",
						System.currentTimeMillis());
			} else if ("1".equals(result)) {
				String deatilMsg = context.getResources().getString(R.string.automatic_contract_sync_fail);
				service.sendMessage(
						service.checkupHandler,
						10003, deatilMsg, 0, 100);
			}
		} else if (intent.getAction().equals("CHECK_CONTACT_FINISH")) {
			// Here "0" sends 69640 with 101 to syncResultHandler and stamps SMS_SYNC_TIME_KEY, and
			// "-1" sends 10003. "-2" or any other value sends nothing.
			String result = intent.getExtras().getString("result");
			if ("0".equals(result)) {
				String deatilMsg = context.getResources().getString(R.string.checkup_success);
				service.sendMessage(service.syncResultHandler,
						69640, deatilMsg, 0, 101);
				service.prefs.saveLongParam("SMS_SYNC_TIME_KEY", System.currentTimeMillis());
			} else if ("-1".equals(result)) {
				String deatilMsg = context.getResources().getString(R.string.checkup_fail);
				service.sendMessage(
						service.syncResultHandler,
						10003, deatilMsg, 0, 101);
			} else if ("-2".equals(result)) {
			}
		}
	}
}
