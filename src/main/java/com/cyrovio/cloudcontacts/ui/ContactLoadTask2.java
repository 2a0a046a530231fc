/*
 * Reads the reminder switch state for the current account in the background and posts it to the
 * settings screen's UI handler. onPostExecute passes the response to onReminderSwitchLoaded. That
 * method sends 7760 with the status in arg1 on result code 0, or 7761 for a null or failed
 * response.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.card.CardService;
import com.cyrovio.cloudcontacts.card.ReminderSwitchResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

class ContactLoadTask2  extends ProgressDialogTask{
	final SettingActivity activity;
	
	ContactLoadTask2( SettingActivity activity, Context context, boolean showDialog) {
		super(context, showDialog);
		this.activity = activity;
	}

	/**
	 * The parameters are ignored; the call uses only the activity's saved accounts and current
	 * account.
	 */
	protected ReminderSwitchResponse fetchReminderSwitch(Object... parameters) {
		return CardService.getReminderSwitch(activity.savedAccounts, 
				activity.currentAccount);
	}
	
	protected void onReminderSwitchLoaded(ReminderSwitchResponse response) {
		Message msg = new Message();
		if (null != response && 0 == response.getResultCode()) {// success
			msg.what = 7760;
			msg.arg1 = response.getStatus();
		} else {// fail
			msg.what = 7761;
		}
		activity.uiHandler.sendMessage(msg);
	}

	@Override
	protected Object doInBackground(Object... parameters) {
		return fetchReminderSwitch(parameters);
	}

	@Override
	protected void onPostExecute(Object result) {
		onReminderSwitchLoaded((ReminderSwitchResponse) result);
	}
	
}
